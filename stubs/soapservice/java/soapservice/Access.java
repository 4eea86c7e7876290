// Stand-in for the app's SOAP web service, written for this project's tests and start.
// Access: who is calling (the UserId parameter; the Token is never checked) and the role
// checks the method classes share. Each check refuses with a message the app can show.
package soapservice;

final class Access {
    private Access() {
    }

    /** The approved user named by the UserId parameter. */
    static Store.User caller(Store s, Params p) {
        int id = p.integer("UserId", 0);
        Store.User u = s.user(id);
        if (u == null) throw Reply.refusal("用户不存在，请重新登录");
        if (!Store.APPROVED.equals(u.status)) throw Reply.refusal("该帐号尚未通过审批");
        return u;
    }

    /** The caller, who must be the branch secretary (role 1). */
    static Store.User secretary(Store s, Params p) {
        Store.User u = caller(s, p);
        if (!Store.isSecretary(u)) throw Reply.refusal("只有支部书记可以进行此操作");
        return u;
    }

    /** The caller, who must hold one of the two officer roles (1 or 2). */
    static Store.User officer(Store s, Params p) {
        Store.User u = caller(s, p);
        if (!Store.isOfficer(u)) throw Reply.refusal("没有权限进行此操作");
        return u;
    }

    /** The branch a call is about: the caller's own, else the DepartId parameter. */
    static int branchOf(Store.User caller, Params p) {
        return caller.departId > 0 ? caller.departId : p.integer("DepartId", 0);
    }
}
