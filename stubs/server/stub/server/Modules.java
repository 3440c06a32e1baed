// Part of the back-end stand-in (see StubServer): the list of endpoint modules it serves.
package stub.server;

final class Modules {
    static void registerAll(StubServer s) {
        CommonApi.register(s);
        CompanyApi.register(s);
        EmployeeApi.register(s);
        // issue 3: registration and company set-up

        // issue 4: goals

        // issue 5: reports

        // issue 6: notes

        // issue 7: processes

        // issue 8: messages and chat

        // issue 9: settings, sign-in, profile, buying

        // issue 10: tasks

        // issue 12/13: older generation
        LegacyApi.register(s);

    }
}
