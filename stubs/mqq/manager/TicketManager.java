// Stand-in for the host app's TicketManager: hands out the account's sign-in key (skey).
package mqq.manager;

public class TicketManager implements Manager {
    /** Host's part: sign-in is not rebuilt, so every account gets this fixed test skey. */
    public static final String TEST_SKEY = "@TestSkey0";

    public String getSkey(String uin) {
        return uin == null ? null : TEST_SKEY;
    }

    @Override
    public void onDestroy() {
    }
}
