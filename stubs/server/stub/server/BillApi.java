// Part of the back-end stand-in (see StubServer): bills for a plan (biz/bill/generate) and the company's bills (biz/company/qryBills); no payment service, so a bill stays unpaid.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import static stub.server.Db.s;

final class BillApi {

    static void register(StubServer s) {
        s.route("biz/bill/generate", c -> {
            JsonObject me = c.user();
            JsonObject bill = new JsonObject();
            bill.addProperty("company_id", s(me, "company_id"));
            bill.addProperty("eid", s(me, "id"));
            bill.addProperty("bill_type", c.need("bill_type", "请选择套餐"));
            bill.addProperty("subject", c.str("subject"));
            bill.addProperty("body", c.str("body"));
            bill.addProperty("total_fee", c.need("total_fee", "金额有误"));
            bill.addProperty("status", "0");
            bill.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            bill.addProperty("out_trade_no", UUID.randomUUID().toString().replace("-", ""));
            c.db.insert("bill", bill);
            JsonObject b = new JsonObject();
            b.addProperty("out_trade_no", s(bill, "out_trade_no"));
            return b;
        });
        s.route("biz/company/qryBills", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject bill : c.db.where("bill", "company_id", s(c.user(), "company_id"))) {
                list.add(bill);
            }
            return list;
        });
    }
}
