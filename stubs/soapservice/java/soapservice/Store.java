// Stand-in for the app's SOAP web service, written for this project's tests and start.
// Store: everything the stand-in knows, as plain objects with public fields (seed data from
// soapservice/seed.json on the class path, plus what the app sends), the files it serves
// under /files/, and the lookups the method classes share.
package soapservice;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class Store {

    // ------------------------------------------------------------------ role codes
    /** Branch secretary (MyTools.isSecretary). */
    public static final String SECRETARY = "1";
    /** The second officer role (MyTools.isSecretaryDy). */
    public static final String OFFICER2 = "2";
    /** 积极分子 (activist), group 3 in the grouped replies. */
    public static final String ACTIVIST = "3";
    /** 预备党员 (probationary member), group 2. */
    public static final String PROBATIONARY = "4";
    /** 正式党员 (full member), group 1. */
    public static final String FULL = "5";

    public static final String APPROVED = "approved";
    public static final String PENDING = "pending";
    public static final String REJECTED = "rejected";

    // ------------------------------------------------------------------ plain records
    public static final class Branch {
        public int departId;
        public String departFullName = "";
    }

    public static final class Role {
        public String code = "";
        public String name = "";
    }

    public static final class User {
        public int userId;
        public String userName = "";
        public String password = "";
        public String realName = "";
        public String gendor = "";
        public String mobile = "";
        public String idCard = "";
        public String origin = "";
        /** 0 = in no branch yet. */
        public int departId;
        /** Role code as text ("1".."5"; "0" = not a member yet). */
        public String memberType = "0";
        /** Mentor user ids, 0 = none. */
        public int advisor1;
        public int advisor2;
        /** Activist / probationary / full-member dates, yyyy-MM-dd or "". */
        public String joinDate1 = "";
        public String joinDate2 = "";
        public String joinDate3 = "";
        /** approved, pending (registered, waiting for ZCSP_Audit) or rejected. */
        public String status = APPROVED;
        public String registerDate = "";
        /** File key of the avatar under /files/ ("" = none). */
        public String image = "";
        /** Seed only: avatar colour "#RRGGBB"; a colour is picked when absent. */
        public String avatarColor = "";
        /** The token of the last login, "" when logged out (never checked). */
        public String token = "";
    }

    /** Seed only: an attachment given inline (text, base64 or a solid-colour PNG). */
    public static final class Attachment {
        public String fileName = "";
        public String text;
        public String base64;
        public String color;
    }

    public static final class Notice {
        public int noticeId;
        public int departId;
        /** 1 教育通告, 2 通知公告. */
        public int noticeType = 1;
        public int creatorId;
        public String infoName = "";
        public String content = "";
        public String sendDate = "";
        public String fileName = "";
        public String fileKey = "";
        public String extension = "";
        /** Users who opened it (TZGG_GetDetailById). */
        public Set<Integer> readBy = new LinkedHashSet<>();
        /** Users who stored it (TZGG_Store). */
        public Set<Integer> storedBy = new LinkedHashSet<>();
        public Attachment attachment;
    }

    public static final class Alert {
        public int id;
        /** Who gets it. */
        public int userId;
        /** 1 = notice, 2 = exam. */
        public int alertType;
        /** The NoticeId or ExamId it points at. */
        public int alertId;
        /** The notice's type for alertType 1, else 0. */
        public int noticeType;
        public String title = "";
        public String sendDate = "";
        public boolean read;
    }

    public static final class Option {
        public String option = "";
        public String description = "";
    }

    public static final class Subject {
        public int subjectId;
        /** "1" single choice, "2" multiple choice, "3" true/false (single), "4" free text. */
        public String subjectType = "1";
        public String subjectName = "";
        public int point;
        public String refAnswer = "";
        public List<Option> options = new ArrayList<>();
    }

    public static final class Exam {
        public int examId;
        /** 0 = every branch. */
        public int departId;
        public String examName = "";
        public String remark = "";
        public String sendDate = "";
        public List<Subject> subjects = new ArrayList<>();
    }

    /** One member's answer to one subject of one exam. */
    public static final class AnswerRecord {
        public int examId;
        public int userId;
        public int subjectId;
        public String answer = "";
        /** Choice subjects are graded on submit; free text by ZXDT_SubmitScore. */
        public boolean graded;
        public int score;
        public String answerDate = "";
        /** Seed only: a free-text score; the answer counts as graded when given. */
        public Integer seedScore;
    }

    public static final class Report {
        public int reportId;
        /** The reporter. */
        public int userId;
        public String reportName = "";
        public String content = "";
        public String createDate = "";
        public String sendDate = "";
        /** The reporter's role code when it was sent. */
        public String memberType = "";
        public String fileName = "";
        public String fileKey = "";
        public String extension = "";
        public Set<Integer> readBy = new LinkedHashSet<>();
        /** Reviewer user ids, set by SXHB_Distribute. */
        public List<Integer> reviewers = new ArrayList<>();
        public String distributeDate = "";
        public Attachment attachment;
    }

    public static final class Activity {
        public int activityId;
        public int departId;
        public String activityName = "";
        public String remark = "";
        public String sendDate = "";
        public String fileName = "";
        public String fileKey = "";
        public String extension = "";
        public Attachment attachment;
    }

    public static final class StoredFile {
        public String key = "";
        /** The name it was uploaded or seeded with. */
        public String name = "";
        public String contentType = "application/octet-stream";
        public byte[] data = new byte[0];
    }

    // ------------------------------------------------------------------ the data
    public final List<Branch> branches = new ArrayList<>();
    public final List<Role> roles = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Alert> alerts = new ArrayList<>();
    public final List<Exam> exams = new ArrayList<>();
    public final List<AnswerRecord> answers = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();
    /** Served at baseUrl + "/files/" + key. */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();

    /** Set by SoapService when it starts; used to build absolute file URLs. */
    public volatile String baseUrl = "";

    /** The shape of seed.json: the same plain records. */
    private static final class Seed {
        List<Branch> branches;
        List<Role> roles;
        List<User> users;
        List<Notice> notices;
        List<Alert> alerts;
        List<Exam> exams;
        List<AnswerRecord> answers;
        List<Report> reports;
        List<Activity> activities;
    }

    public static final String SEED_RESOURCE = "/soapservice/seed.json";

    /** A store holding the seed shipped on the class path. */
    public static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) throw new IllegalStateException(SEED_RESOURCE + " is not on the class path");
            return fromSeed(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Store fromSeed(InputStream json) {
        Reader r = new InputStreamReader(json, StandardCharsets.UTF_8);
        Seed seed = new Gson().fromJson(r, Seed.class);
        Store s = new Store();
        s.load(seed);
        return s;
    }

    private void load(Seed seed) {
        if (seed.branches != null) branches.addAll(seed.branches);
        if (seed.roles != null) roles.addAll(seed.roles);
        if (seed.users != null) users.addAll(seed.users);
        if (seed.notices != null) notices.addAll(seed.notices);
        if (seed.alerts != null) alerts.addAll(seed.alerts);
        if (seed.exams != null) exams.addAll(seed.exams);
        if (seed.reports != null) reports.addAll(seed.reports);
        if (seed.activities != null) activities.addAll(seed.activities);

        for (User u : users) {
            u.joinDate1 = day(u.joinDate1);
            u.joinDate2 = day(u.joinDate2);
            u.joinDate3 = day(u.joinDate3);
            u.registerDate = time(u.registerDate);
            if (u.image == null || u.image.isEmpty()) giveAvatar(u, u.avatarColor);
        }
        for (Notice n : notices) {
            n.sendDate = time(n.sendDate);
            if (n.attachment != null) {
                StoredFile f = seedFile("notice-" + n.noticeId, n.attachment);
                n.fileName = f.name;
                n.fileKey = f.key;
                n.extension = extension(f.name);
                n.attachment = null;
            }
        }
        for (Alert a : alerts) a.sendDate = time(a.sendDate);
        for (Exam e : exams) e.sendDate = time(e.sendDate);
        for (Report rp : reports) {
            rp.createDate = time(rp.createDate);
            rp.sendDate = time(rp.sendDate);
            rp.distributeDate = time(rp.distributeDate);
            if (rp.memberType == null || rp.memberType.isEmpty()) {
                User u = user(rp.userId);
                rp.memberType = u == null ? "" : u.memberType;
            }
            if (rp.attachment != null) {
                StoredFile f = seedFile("report-" + rp.reportId, rp.attachment);
                rp.fileName = f.name;
                rp.fileKey = f.key;
                rp.extension = extension(f.name);
                rp.attachment = null;
            }
        }
        for (Activity a : activities) {
            a.sendDate = time(a.sendDate);
            if (a.attachment != null) {
                StoredFile f = seedFile("activity-" + a.activityId, a.attachment);
                a.fileName = f.name;
                a.fileKey = f.key;
                a.extension = extension(f.name);
                a.attachment = null;
            }
        }
        if (seed.answers != null) {
            for (AnswerRecord ar : seed.answers) {
                Subject sub = subject(ar.examId, ar.subjectId);
                if (sub == null) continue;
                ar.answerDate = time(ar.answerDate);
                if (!"4".equals(sub.subjectType)) {
                    ar.graded = true;
                    ar.score = choiceScore(sub, ar.answer);
                } else if (ar.seedScore != null) {
                    ar.graded = true;
                    ar.score = Math.max(0, Math.min(sub.point, ar.seedScore));
                }
                ar.seedScore = null;
                answers.add(ar);
            }
        }
    }

    private StoredFile seedFile(String prefix, Attachment a) {
        byte[] data;
        if (a.base64 != null) {
            data = Base64.getMimeDecoder().decode(a.base64);
        } else if (a.color != null) {
            data = png(a.color, 64, 64);
        } else {
            data = (a.text == null ? "" : a.text).getBytes(StandardCharsets.UTF_8);
        }
        return putFile(prefix, a.fileName, data);
    }

    // ------------------------------------------------------------------ lookups
    public User user(int userId) {
        for (User u : users) if (u.userId == userId) return u;
        return null;
    }

    public User userByName(String userName) {
        for (User u : users) if (u.userName.equals(userName)) return u;
        return null;
    }

    public Branch branch(int departId) {
        for (Branch b : branches) if (b.departId == departId) return b;
        return null;
    }

    public String branchName(int departId) {
        Branch b = branch(departId);
        return b == null ? "" : b.departFullName;
    }

    public Role role(String code) {
        for (Role r : roles) if (r.code.equals(code)) return r;
        return null;
    }

    /** The role's name; "群众" for a user in no role (code 0 or unknown). */
    public String roleName(String code) {
        Role r = role(code);
        return r == null ? "群众" : r.name;
    }

    public Notice notice(int noticeId) {
        for (Notice n : notices) if (n.noticeId == noticeId) return n;
        return null;
    }

    public Exam exam(int examId) {
        for (Exam e : exams) if (e.examId == examId) return e;
        return null;
    }

    public Subject subject(int examId, int subjectId) {
        Exam e = exam(examId);
        if (e == null) return null;
        for (Subject s : e.subjects) if (s.subjectId == subjectId) return s;
        return null;
    }

    public AnswerRecord answer(int examId, int userId, int subjectId) {
        for (AnswerRecord a : answers) {
            if (a.examId == examId && a.userId == userId && a.subjectId == subjectId) return a;
        }
        return null;
    }

    public Report report(int reportId) {
        for (Report r : reports) if (r.reportId == reportId) return r;
        return null;
    }

    public Activity activity(int activityId) {
        for (Activity a : activities) if (a.activityId == activityId) return a;
        return null;
    }

    public static boolean isSecretary(User u) {
        return u != null && SECRETARY.equals(u.memberType);
    }

    public static boolean isOfficer(User u) {
        return u != null && (SECRETARY.equals(u.memberType) || OFFICER2.equals(u.memberType));
    }

    public static boolean isMemberKind(String code) {
        return ACTIVIST.equals(code) || PROBATIONARY.equals(code) || FULL.equals(code);
    }

    /** Group of the grouped replies: 1 正式党员 (5), 2 预备党员 (4), 3 积极分子 (3); 0 = none. */
    public static int group(String memberType) {
        switch (memberType == null ? "" : memberType) {
            case FULL: return 1;
            case PROBATIONARY: return 2;
            case ACTIVIST: return 3;
            default: return 0;
        }
    }

    /** The approved members (roles 3, 4, 5) of a branch: who notices and exams are for. */
    public List<User> audience(int departId) {
        List<User> out = new ArrayList<>();
        for (User u : users) {
            if (u.departId == departId && APPROVED.equals(u.status) && isMemberKind(u.memberType)) out.add(u);
        }
        return out;
    }

    /** Approved users of a branch, every role. */
    public List<User> branchUsers(int departId) {
        List<User> out = new ArrayList<>();
        for (User u : users) if (u.departId == departId && APPROVED.equals(u.status)) out.add(u);
        return out;
    }

    /** Exams a branch sees: its own and those for every branch. */
    public List<Exam> examsFor(int departId) {
        List<Exam> out = new ArrayList<>();
        for (Exam e : exams) if (e.departId == 0 || e.departId == departId) out.add(e);
        out.sort(Comparator.comparing((Exam e) -> e.sendDate).thenComparingInt(e -> e.examId).reversed());
        return out;
    }

    public List<AnswerRecord> answersOf(int examId, int userId) {
        List<AnswerRecord> out = new ArrayList<>();
        for (AnswerRecord a : answers) if (a.examId == examId && a.userId == userId) out.add(a);
        return out;
    }

    /** Every subject of the exam answered by the user. */
    public boolean examDone(Exam e, int userId) {
        if (e.subjects.isEmpty()) return false;
        for (Subject s : e.subjects) if (answer(e.examId, userId, s.subjectId) == null) return false;
        return true;
    }

    /** Every subject answered and graded. */
    public boolean examGraded(Exam e, int userId) {
        if (!examDone(e, userId)) return false;
        for (Subject s : e.subjects) if (!answer(e.examId, userId, s.subjectId).graded) return false;
        return true;
    }

    /** Sum of the graded scores. */
    public int examScore(Exam e, int userId) {
        int sum = 0;
        for (AnswerRecord a : answersOf(e.examId, userId)) if (a.graded) sum += a.score;
        return sum;
    }

    /** Full points for a correct choice answer (letters compared as a set), else 0. */
    public static int choiceScore(Subject s, String answer) {
        return normalizeChoice(answer).equals(normalizeChoice(s.refAnswer)) ? s.point : 0;
    }

    public static String normalizeChoice(String s) {
        if (s == null) return "";
        return s.toUpperCase(Locale.ROOT).chars().filter(Character::isLetter).distinct().sorted()
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
    }

    /** Names joined the way the remind boxes show them. */
    public static String names(List<User> us) {
        return us.stream().map(u -> u.realName).collect(Collectors.joining("、"));
    }

    /** Members of the notice's branch who have not opened it. */
    public List<User> unread(Notice n) {
        List<User> out = new ArrayList<>();
        for (User u : audience(n.departId)) if (!n.readBy.contains(u.userId)) out.add(u);
        return out;
    }

    /** Members of the branch who have not answered every subject of the exam. */
    public List<User> notTaken(Exam e, int departId) {
        List<User> out = new ArrayList<>();
        for (User u : audience(departId)) if (!examDone(e, u.userId)) out.add(u);
        return out;
    }

    /** Gives the user an unread alert for the target; an unread one already there is renewed. */
    public Alert addAlert(int userId, int alertType, int targetId, int noticeType, String title) {
        for (Alert a : alerts) {
            if (a.userId == userId && a.alertType == alertType && a.alertId == targetId && !a.read) {
                a.sendDate = now();
                a.title = title;
                return a;
            }
        }
        Alert a = new Alert();
        a.id = nextAlertId();
        a.userId = userId;
        a.alertType = alertType;
        a.alertId = targetId;
        a.noticeType = noticeType;
        a.title = title;
        a.sendDate = now();
        alerts.add(a);
        return a;
    }

    /** Marks the user's alerts for the target as read. */
    public void markAlertsRead(int userId, int alertType, int targetId) {
        for (Alert a : alerts) {
            if (a.userId == userId && a.alertType == alertType && a.alertId == targetId) a.read = true;
        }
    }

    // ------------------------------------------------------------------ ids
    public int nextUserId() {
        return users.stream().mapToInt(u -> u.userId).max().orElse(0) + 1;
    }

    public int nextNoticeId() {
        return notices.stream().mapToInt(n -> n.noticeId).max().orElse(0) + 1;
    }

    public int nextAlertId() {
        return alerts.stream().mapToInt(a -> a.id).max().orElse(0) + 1;
    }

    public int nextReportId() {
        return reports.stream().mapToInt(r -> r.reportId).max().orElse(0) + 1;
    }

    // ------------------------------------------------------------------ files
    /** Stores bytes under a fresh ASCII key (prefix + extension of name) and returns the file. */
    public StoredFile putFile(String prefix, String name, byte[] data) {
        String ext = extension(name).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
        String key = prefix + ext;
        for (int i = 2; files.containsKey(key); i++) key = prefix + "-" + i + ext;
        StoredFile f = new StoredFile();
        f.key = key;
        f.name = name == null ? "" : name;
        f.contentType = contentType(ext);
        f.data = data;
        files.put(key, f);
        return f;
    }

    /** Stores a Base64 upload (line breaks allowed); IllegalArgumentException when not Base64. */
    public StoredFile putBase64(String prefix, String name, String base64) {
        byte[] data = Base64.getMimeDecoder().decode(base64.trim());
        return putFile(prefix, name, data);
    }

    /** Absolute URL of a stored file, "" for no file. */
    public String url(String key) {
        if (key == null || key.isEmpty()) return "";
        return baseUrl + "/files/" + key;
    }

    /** ".pdf" style extension of a file name, "" when none. */
    public static String extension(String name) {
        if (name == null) return "";
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        return dot > slash && dot < name.length() - 1 ? name.substring(dot) : "";
    }

    public static String contentType(String ext) {
        switch (ext.toLowerCase(Locale.ROOT)) {
            case ".png": return "image/png";
            case ".jpg": case ".jpeg": return "image/jpeg";
            case ".gif": return "image/gif";
            case ".txt": return "text/plain; charset=utf-8";
            case ".pdf": return "application/pdf";
            case ".doc": return "application/msword";
            case ".docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case ".xls": return "application/vnd.ms-excel";
            case ".xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case ".ppt": return "application/vnd.ms-powerpoint";
            case ".zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    private static final String[] PALETTE = {
        "#C0392B", "#2980B9", "#27AE60", "#8E44AD", "#D35400", "#16A085", "#2C3E50", "#F39C12"
    };

    /** Gives the user a solid-colour PNG avatar (colour "#RRGGBB", or one picked by id). */
    public void giveAvatar(User u, String color) {
        String c = color == null || color.isEmpty() ? PALETTE[Math.floorMod(u.userId, PALETTE.length)] : color;
        files.remove(u.image);
        u.image = putFile("avatar-" + u.userId, "avatar-" + u.userId + ".png", png(c, 96, 96)).key;
    }

    public static byte[] png(String color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ dates
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Seed dates may be relative to today: "-30d" or "-30d 09:15". */
    private static final Pattern RELATIVE = Pattern.compile("([+-]?\\d+)d(?:\\s+(\\d{1,2}):(\\d{2}))?");

    public static String today() {
        return LocalDate.now().format(DAY);
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A seed day: relative forms resolved, others kept. */
    static String day(String s) {
        if (s == null) return "";
        Matcher m = RELATIVE.matcher(s.trim());
        if (m.matches()) return LocalDate.now().plusDays(Long.parseLong(m.group(1))).format(DAY);
        return s;
    }

    /** A seed time: relative forms resolved (09:00 when no time is given), others kept. */
    static String time(String s) {
        if (s == null) return "";
        Matcher m = RELATIVE.matcher(s.trim());
        if (!m.matches()) return s;
        LocalDateTime t = LocalDate.now().plusDays(Long.parseLong(m.group(1))).atTime(
                m.group(2) == null ? 9 : Integer.parseInt(m.group(2)),
                m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
        return t.format(TIME);
    }

    /** "yyyy-M-d" (or with a time part) to "yyyy-MM-dd"; "" stays ""; null when not a date. */
    public static String normalizeDay(String s) {
        if (s == null) return "";
        String t = s.trim().replace('/', '-');
        if (t.isEmpty()) return "";
        int cut = t.indexOf('T') > 0 ? t.indexOf('T') : t.indexOf(' ');
        if (cut > 0) t = t.substring(0, cut);
        String[] p = t.split("-");
        if (p.length != 3) return null;
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).format(DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
