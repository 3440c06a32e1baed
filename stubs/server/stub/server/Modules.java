// Part of the back-end stand-in (see StubServer): the list of endpoint modules it serves.
package stub.server;

final class Modules {
    static void registerAll(StubServer s) {
        CommonApi.register(s);
        CompanyApi.register(s);
        EmployeeApi.register(s);
        GroupApi.register(s);
        GoalApi.register(s);
        ReportApi.register(s);
        NotesApi.register(s);
        FlowApi.register(s);
        MessageApi.register(s);
        SignApi.register(s);
        ProfileApi.register(s);
        BillApi.register(s);
        TaskApi.register(s);
        LegacyApi.register(s);
    }
}
