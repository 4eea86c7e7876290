// Stand-in for the app's SOAP web service, written for this project's tests and start.
// ExamMethods: online exams, members' answers, grading and scores (the ZXDT_* methods).
package soapservice;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static soapservice.Reply.row;

final class ExamMethods {
    private final Store s;

    private ExamMethods(Store s) {
        this.s = s;
    }

    static void register(MethodTable t, Store store) {
        ExamMethods m = new ExamMethods(store);
        t.list("ZXDT_GetList", m::list);
        t.list("ZXDT_GetListByUserId", m::list);
        t.object("ZXDT_GetDetailById", m::detailForOfficer);
        t.object("ZXDT_GetDetailById2", m::detailForMember);
        t.object("ZXDT_AnswerDetail", m::answerDetail);
        t.object("ZXDT_UserAnswer", m::userAnswer);
        t.object("ZXDT_Score", m::score);
        t.object("ZXDT_SubmitAnswer", m::submitAnswer);
        t.object("ZXDT_SubmitScore", m::submitScore);
    }

    /** The exams the caller's branch sees, newest first, with the caller's own state and the branch's count of members who have not taken each. */
    private Reply list(Params p) {
        Store.User me = Access.caller(s, p);
        int depart = Access.branchOf(me, p);
        List<Object> out = new ArrayList<>();
        for (Store.Exam e : p.page(s.examsFor(depart))) {
            out.add(row("ExamId", e.examId, "ExamName", e.examName, "Remark", e.remark,
                    "SendDate", e.sendDate,
                    "TotalCount", s.notTaken(e, depart).size(),
                    "SubjectCount", e.subjects.size(),
                    "IsAnswer", s.examDone(e, me.userId) ? 1 : 0,
                    "IsCorrect", s.examGraded(e, me.userId) ? 1 : 0,
                    "Score", s.examScore(e, me.userId)));
        }
        return Reply.ok(out);
    }

    private Store.Exam examFor(Store.User me, Params p) {
        Store.Exam e = s.exam(p.integer("ExamId", 0));
        int depart = Access.branchOf(me, p);
        if (e == null || (e.departId != 0 && e.departId != depart)) throw Reply.refusal("试卷不存在");
        return e;
    }

    /** One subject; answer is null when unanswered; the reference answer only when showRef. */
    private Map<String, Object> subject(Store.Subject sub, Store.AnswerRecord a, boolean showRef) {
        List<Object> options = new ArrayList<>();
        for (Store.Option o : sub.options) options.add(row("Option", o.option, "Description", o.description));
        return row("SubjectId", sub.subjectId,
                "SubjectType", sub.subjectType,
                "SubjectName", sub.subjectName,
                "Point", sub.point,
                "Options", options,
                "RefAnswer", showRef ? sub.refAnswer : "",
                "Answer", a == null ? "" : a.answer,
                "IsAnswer", a == null ? 0 : 1,
                "IsCorrect", a != null && a.graded ? 1 : 0,
                "Score", a != null && a.graded ? a.score : 0);
    }

    /** The exam as one member answered it. */
    private Map<String, Object> sheet(Store.Exam e, Store.User who, boolean alwaysShowRef) {
        List<Object> subjects = new ArrayList<>();
        for (Store.Subject sub : e.subjects) {
            Store.AnswerRecord a = s.answer(e.examId, who.userId, sub.subjectId);
            subjects.add(subject(sub, a, alwaysShowRef || a != null));
        }
        return row("ExamId", e.examId, "ExamName", e.examName, "Remark", e.remark, "SendDate", e.sendDate,
                "UserId", who.userId, "RealName", who.realName,
                "IsAnswer", s.examDone(e, who.userId) ? 1 : 0,
                "IsCorrect", s.examGraded(e, who.userId) ? 1 : 0,
                "Score", s.examScore(e, who.userId),
                "Subjects", subjects);
    }

    /** Officer view: questions with reference answers, who has not taken it per group. */
    private Reply detailForOfficer(Params p) {
        Store.User me = Access.officer(s, p);
        Store.Exam e = examFor(me, p);
        List<List<Store.User>> groups = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        List<Store.User> missing = s.notTaken(e, Access.branchOf(me, p));
        for (Store.User u : missing) groups.get(Store.group(u.memberType) - 1).add(u);
        List<Object> subjects = new ArrayList<>();
        for (Store.Subject sub : e.subjects) subjects.add(subject(sub, null, true));
        return Reply.ok(row("ExamId", e.examId, "ExamName", e.examName, "Remark", e.remark,
                "SendDate", e.sendDate, "TotalCount", missing.size(),
                "UName1", Store.names(groups.get(0)),
                "UName2", Store.names(groups.get(1)),
                "UName3", Store.names(groups.get(2)),
                "Subjects", subjects));
    }

    /** Member view: the caller's own answers; reference answers only for answered subjects. Opening it marks the caller's exam alerts read. */
    private Reply detailForMember(Params p) {
        Store.User me = Access.caller(s, p);
        Store.Exam e = examFor(me, p);
        s.markAlertsRead(me.userId, 2, e.examId);
        return Reply.ok(sheet(e, me, false));
    }

    private Store.User examinee(Store.User me, int id) {
        Store.User u = s.user(id);
        if (u == null || u.departId != me.departId) throw Reply.refusal("该党员不存在");
        return u;
    }

    /** Grading view: ExamineeId's answers with the reference answers. */
    private Reply answerDetail(Params p) {
        Store.User me = Access.officer(s, p);
        Store.Exam e = examFor(me, p);
        return Reply.ok(sheet(e, examinee(me, p.integer("ExamineeId", 0)), true));
    }

    /** Not called by the app: ExamineeId's (or else the caller's own) answers. */
    private Reply userAnswer(Params p) {
        Store.User me = Access.caller(s, p);
        Store.Exam e = examFor(me, p);
        int id = p.integer("ExamineeId", 0);
        if (id == 0 || id == me.userId) return Reply.ok(sheet(e, me, false));
        if (!Store.isOfficer(me)) return Reply.refuse("没有权限进行此操作");
        return Reply.ok(sheet(e, examinee(me, id), true));
    }

    /** Per group (1 正式党员, 2 预备党员, 3 积极分子) the branch members who answered, with score and graded flag. */
    private Reply score(Params p) {
        Store.User me = Access.officer(s, p);
        Store.Exam e = examFor(me, p);
        List<List<Object>> groups = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Store.User u : s.audience(Access.branchOf(me, p))) {
            if (s.answersOf(e.examId, u.userId).isEmpty()) continue;
            groups.get(Store.group(u.memberType) - 1).add(row("UserId", u.userId, "RealName", u.realName,
                    "Score", s.examScore(e, u.userId),
                    "IsAnswer", s.examDone(e, u.userId) ? 1 : 0,
                    "IsCorrect", s.examGraded(e, u.userId) ? 1 : 0));
        }
        return Reply.ok(row("ExamId", e.examId, "ExamName", e.examName,
                "UserCount1", groups.get(0).size(), "UserScore1", groups.get(0),
                "UserCount2", groups.get(1).size(), "UserScore2", groups.get(1),
                "UserCount3", groups.get(2).size(), "UserScore3", groups.get(2)));
    }

    /** Answer = [{SubjectId, Answer}]: stored for the caller; choice subjects are graded at once. */
    private Reply submitAnswer(Params p) {
        Store.User me = Access.caller(s, p);
        Store.Exam e = examFor(me, p);
        List<JsonObject> items = p.jsonObjects("Answer");
        if (items.isEmpty()) return Reply.refuse("请作答");
        List<Store.AnswerRecord> fresh = new ArrayList<>();
        for (JsonObject o : items) {
            int sid = Params.toInt(Params.text(o, "SubjectId"), 0);
            Store.Subject sub = s.subject(e.examId, sid);
            if (sub == null) return Reply.refuse("试题不存在");
            if (s.answer(e.examId, me.userId, sid) != null) return Reply.refuse("该题已作答");
            String ans = Params.text(o, "Answer").trim();
            if ("4".equals(sub.subjectType)) {
                if (ans.isEmpty()) return Reply.refuse("请输入答案");
            } else {
                ans = Store.normalizeChoice(ans);
                if (ans.isEmpty()) return Reply.refuse("请选择答案");
                for (char c : ans.toCharArray()) {
                    boolean known = false;
                    for (Store.Option op : sub.options) known |= op.option.trim().equalsIgnoreCase(String.valueOf(c));
                    if (!known) return Reply.refuse("答案选项不存在");
                }
                if (!"2".equals(sub.subjectType) && ans.length() > 1) return Reply.refuse("单选题只能选择一个答案");
            }
            Store.AnswerRecord a = new Store.AnswerRecord();
            a.examId = e.examId;
            a.userId = me.userId;
            a.subjectId = sid;
            a.answer = ans;
            a.answerDate = Store.now();
            if (!"4".equals(sub.subjectType)) {
                a.graded = true;
                a.score = Store.choiceScore(sub, ans);
            }
            fresh.add(a);
        }
        s.answers.addAll(fresh);
        if (s.examDone(e, me.userId)) s.markAlertsRead(me.userId, 2, e.examId);
        Store.AnswerRecord last = fresh.get(fresh.size() - 1);
        return Reply.ok(row("SubjectId", last.subjectId, "IsCorrect", last.graded ? 1 : 0, "Score", last.score,
                "IsAnswer", s.examDone(e, me.userId) ? 1 : 0), "提交成功");
    }

    /** The secretary grades ExamineeId: Answers = [{SubjectId, Score}], 0 ≤ Score ≤ Point. */
    private Reply submitScore(Params p) {
        Store.User me = Access.secretary(s, p);
        Store.Exam e = examFor(me, p);
        Store.User who = examinee(me, p.integer("ExamineeId", 0));
        List<JsonObject> items = p.jsonObjects("Answers");
        if (items.isEmpty()) return Reply.refuse("请输入分数");
        List<Store.AnswerRecord> targets = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (JsonObject o : items) {
            int sid = Params.toInt(Params.text(o, "SubjectId"), 0);
            Store.Subject sub = s.subject(e.examId, sid);
            if (sub == null) return Reply.refuse("试题不存在");
            Store.AnswerRecord a = s.answer(e.examId, who.userId, sid);
            if (a == null) return Reply.refuse("该党员尚未作答此题");
            int score = Params.toInt(Params.text(o, "Score"), -1);
            if (score < 0 || score > sub.point) return Reply.refuse("分数应在0到" + sub.point + "之间");
            targets.add(a);
            scores.add(score);
        }
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).score = scores.get(i);
            targets.get(i).graded = true;
        }
        return Reply.ok(row("ExamId", e.examId, "ExamineeId", who.userId,
                "Score", s.examScore(e, who.userId),
                "IsCorrect", s.examGraded(e, who.userId) ? 1 : 0), "批改成功");
    }
}
