// Part of the back-end stand-in (see StubServer): the list of endpoint modules it serves.
package stub.server;

final class Modules {
    static void registerAll(StubServer s) {
        CommonApi.register(s);
        CompanyApi.register(s);
        EmployeeApi.register(s);
        // issue 3: registration and company set-up
        GroupApi.register(s);

        // issue 4: goals
        GoalApi.register(s);

        // issue 5: reports
        ReportApi.register(s);

        // issue 6: notes
        NotesApi.register(s);

        // issue 7: processes
        FlowApi.register(s);

        // issue 8: messages and chat
        MessageApi.register(s);

        // issue 9: settings, sign-in, profile, buying
        SignApi.register(s); ProfileApi.register(s); BillApi.register(s);

        // issue 10: tasks
        TaskApi.register(s);

        // issue 12/13: older generation
        LegacyApi.register(s);

    }
}
