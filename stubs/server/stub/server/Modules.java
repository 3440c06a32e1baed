// Part of the back-end stand-in (see StubServer): the list of endpoint modules it serves.
package stub.server;

final class Modules {
    static void registerAll(StubServer s) {
        CommonApi.register(s);
        CompanyApi.register(s);
        EmployeeApi.register(s);
    }
}
