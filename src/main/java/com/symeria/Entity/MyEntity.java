/*
 * Describes the shapes of the service replies: every reply is wrapped as Result, Msg and Data, and
 * the record classes below give the shapes Data takes, with getters and a few setters for flags
 * and values changed on the client. Data itself is typed Object or List<Object>, so under Gson it
 * holds plain maps, lists, strings and numbers rather than these record classes. Two client-side
 * pairs, a group wrapper and its group, bundle a name, a count and a member list.
 */
package com.symeria.Entity;

import java.util.List;

/**
 * 接口返回的 JSON 所对应的实体。字段名即 JSON 的键名，Gson 按字段名取值。
 * 由 Gson 解析的类为静态内部类；分组类由 myentity.new X() 在客户端组装，为非静态内部类。
 */
public class MyEntity {

	/**
	 * 接口返回的数据：Data 为单个对象
	 */
	public static class ReturnData{
		/**
		 * Primitive fields keep their Java default when the reply lacks the key, so a missing
		 * Result reads as 0 and a missing Msg as null.
		 */
		private int Result;
		private String Msg;
		/**
		 * Declared as Object, so Gson fills it with a generic map, list, string or number; turning
		 * it into a record class takes a second conversion.
		 */
		private Object Data;
		public int getResult() {
			return Result;
		}
		public String getMsg() {
			return Msg;
		}
		public Object getData() {
			return Data;
		}
	}
	
	/**
	 * 接口返回的数据：Data 为列表
	 */
	public static class ListReturnData{
		private int Result;
		private String Msg;
		/**
		 * A reply without Data leaves this null rather than an empty list, so callers must check
		 * before iterating; each element is as untyped as ReturnData's Data.
		 */
		private List<Object> Data;
		public int getResult() {
			return Result;
		}
		public String getMsg() {
			return Msg;
		}
		public List<Object> getData() {
			return Data;
		}
	}
	
	/**
	 * 登录用户信息
	 */
	public static class Ret_DJ_Login{
		private int UserId;
		private int DepartId;
		/**
		 * Kept as text even where it holds a numeric code; Integer.parseInt on it throws if the
		 * value is null or not digits.
		 */
		private String MemberType;
		private String MemberTypeName;
		private String RealName;
		private String DepartFullName;
		private String Image;
		private String Token;
		public int getUserId() {
			return UserId;
		}
		public int getDepartId() {
			return DepartId;
		}
		public String getMemberType() {
			return MemberType;
		}
		public String getMemberTypeName() {
			return MemberTypeName;
		}
		public String getRealName() {
			return RealName;
		}
		public String getDepartFullName() {
			return DepartFullName;
		}
		public String getImage() {
			return Image;
		}
		public String getToken() {
			return Token;
		}
		/**
		 * Token is the only field here with a setter, so the token can be swapped on the object
		 * while every other login field stays as received.
		 */
		public void setToken(String token) {
			Token = token;
		}
	}
	
	/**
	 * 政治面貌（角色）
	 */
	public static class Ret_ZZMM{
		private String Code;
		private String MC;
		public String getCode() {
			return Code;
		}
		public String getMC() {
			return MC;
		}
	}
	
	/**
	 * 党支部
	 */
	public static class Ret_DZB{
		/**
		 * DepartId is a String here but an int in Ret_DJ_Login, so matching a branch against the
		 * logged-in user needs a conversion such as String.valueOf.
		 */
		private String DepartId;
		private String DepartFullName;
		public String getDepartId() {
			return DepartId;
		}
		public String getDepartFullName() {
			return DepartFullName;
		}
	}
	
	/**
	 * 培养人（导师）候选
	 */
	public static class Ret_DJ_UsersList{
		private int UserId;
		private String RealName;
		public int getUserId() {
			return UserId;
		}
		public String getRealName() {
			return RealName;
		}
	}
	
	/**
	 * 用户查询
	 */
	public static class Ret_DJ_Users{
		private int UserId;
		private String RealName;
		private String DepartFullName;
		public int getUserId() {
			return UserId;
		}
		public String getRealName() {
			return RealName;
		}
		public String getDepartFullName() {
			return DepartFullName;
		}
	}
	
	/**
	 * 提醒列表
	 */
	public static class Ret_DJ_Alert{
		private int AlertId;
		private String Title;
		private String SendDate;
		/**
		 * IsRead is an int flag; setIsRead only changes this object, and nothing in this class
		 * reports the change to the service.
		 */
		private int IsRead;
		public int getAlertId() {
			return AlertId;
		}
		public String getTitle() {
			return Title;
		}
		public String getSendDate() {
			return SendDate;
		}
		public int getIsRead() {
			return IsRead;
		}
		public void setIsRead(int isRead) {
			IsRead = isRead;
		}
	}
	
	/**
	 * 新提醒数
	 */
	public static class Ret_DJ_NewAlert{
		/**
		 * The count arrives as text, so a caller must parse it before comparing it with a number;
		 * a missing key leaves it null.
		 */
		private String Value;
		public String getValue() {
			return Value;
		}
	}
	
	/**
	 * 通知公告列表
	 */
	public static class Ret_TZGG_GetList{
		private int NoticeId;
		private String InfoName;
		private String Content;
		private String SendDate;
		/**
		 * The total count rides on each row rather than on the wrapper, so an empty page carries
		 * no total at all.
		 */
		private int TotalCount;
		private int IsStore;
		private int IsRead;
		public int getNoticeId() {
			return NoticeId;
		}
		public String getInfoName() {
			return InfoName;
		}
		public String getContent() {
			return Content;
		}
		public String getSendDate() {
			return SendDate;
		}
		public int getTotalCount() {
			return TotalCount;
		}
		public int getIsStore() {
			return IsStore;
		}
		public void setIsStore(int isStore) {
			IsStore = isStore;
		}
		public int getIsRead() {
			return IsRead;
		}
		public void setIsRead(int isRead) {
			IsRead = isRead;
		}
	}
	
	/**
	 * 通知公告详情
	 */
	public static class Ret_TZGG_GetDetailById{
		/**
		 * The getter follows this exact spelling, and Gson only fills the field when the reply key
		 * is spelled the same way.
		 */
		private int NotcieId;
		private String InfoName;
		private String SendDate;
		private String Content;
		private String FileName;
		private String FilePath;
		private String Extension;
		/**
		 * A boolean here but an int in Ret_TZGG_GetList, so the same flag needs converting when it
		 * passes from one class to the other.
		 */
		private boolean IsStore;
		private String UNames1;
		private String UNames2;
		private String UNames3;
		public int getNotcieId() {
			return NotcieId;
		}
		public String getInfoName() {
			return InfoName;
		}
		public String getSendDate() {
			return SendDate;
		}
		public String getContent() {
			return Content;
		}
		public String getFileName() {
			return FileName;
		}
		public String getFilePath() {
			return FilePath;
		}
		public String getExtension() {
			return Extension;
		}
		public boolean isIsStore() {
			return IsStore;
		}
		public void setIsStore(boolean isStore) {
			IsStore = isStore;
		}
		public String getUNames1() {
			return UNames1;
		}
		public String getUNames2() {
			return UNames2;
		}
		public String getUNames3() {
			return UNames3;
		}
	}
	
	/**
	 * 在线答题列表
	 */
	public static class Ret_ZXDT_GetList{
		private int ExamId;
		private String ExamName;
		private String Remark;
		private String SendDate;
		private int TotalCount;
		private int IsAnswer;
		private int IsCorrect;
		private int Score;
		public int getExamId() {
			return ExamId;
		}
		public String getExamName() {
			return ExamName;
		}
		public String getRemark() {
			return Remark;
		}
		public String getSendDate() {
			return SendDate;
		}
		public int getTotalCount() {
			return TotalCount;
		}
		/**
		 * Despite the is-prefix this returns an int, so callers test it against a value such as 1
		 * rather than using it as a condition.
		 */
		public int isIsAnswer() {
			return IsAnswer;
		}
		public int getIsCorrect() {
			return IsCorrect;
		}
		public int getScore() {
			return Score;
		}
	}
	
	/**
	 * 试卷详情（书记）
	 */
	public static class Ret_ZXDT_GetDetailById{
		private String ExamName;
		private String UName1;
		private String UName2;
		private String UName3;
		/**
		 * Questions use the same AnswerSubjects type as Ret_ZXDT_AnswerDetail, so code that draws
		 * questions can serve both replies.
		 */
		private List<AnswerSubjects> Subjects;
		public String getExamName() {
			return ExamName;
		}
		public String getUName1() {
			return UName1;
		}
		public String getUName2() {
			return UName2;
		}
		public String getUName3() {
			return UName3;
		}
		public List<AnswerSubjects> getSubjects() {
			return Subjects;
		}
	}
	
	/**
	 * 作答详情
	 */
	public static class Ret_ZXDT_AnswerDetail{
		private String ExamName;
		/**
		 * Null when the reply omits the key; TestList.ShowTest returns early on null or empty,
		 * leaving the card with only its title.
		 */
		private List<AnswerSubjects> Subjects;
		public String getExamName() {
			return ExamName;
		}
		public List<AnswerSubjects> getSubjects() {
			return Subjects;
		}
	}
	
	/**
	 * 试题
	 */
	public static class AnswerSubjects{
		private int SubjectId;
		private String SubjectType;
		private String SubjectName;
		private int Point;
		private List<Option> Options;
		private String RefAnswer;
		/**
		 * TestList counts a question as answered when IsAnswer is 1 or Answer is non-empty, so
		 * IsAnswer 0 with Answer "B" still shows as answered.
		 */
		private int IsAnswer;
		private String Answer;
		/**
		 * TestList shows the graded state only to secretaries and only when IsCorrect is 1; that
		 * state takes precedence over answered.
		 */
		private int IsCorrect;
		private int Score;
		public int getSubjectId() {
			return SubjectId;
		}
		public String getSubjectType() {
			return SubjectType;
		}
		public String getSubjectName() {
			return SubjectName;
		}
		public int getPoint() {
			return Point;
		}
		public List<Option> getOptions() {
			return Options;
		}
		public String getRefAnswer() {
			return RefAnswer;
		}
		public int getIsAnswer() {
			return IsAnswer;
		}
		public String getAnswer() {
			return Answer;
		}
		public int getIsCorrect() {
			return IsCorrect;
		}
		public int getScore() {
			return Score;
		}
	}
	
	/**
	 * 试题选项
	 */
	public static class Option{
		/**
		 * The field has the same name as its class; Java keeps field and type names apart, so
		 * Option the field and Option the type do not clash.
		 */
		private String Option;
		private String Description;
		public String getOption() {
			return Option;
		}
		public String getDescription() {
			return Description;
		}
	}
	
	/**
	 * 试卷成绩
	 */
	public static class Ret_ZXDT_Score{
		private String ExamName;
		/**
		 * Each group's count is stored as sent, not derived from its list, so nothing here keeps
		 * UserCount1 equal to UserScore1's size.
		 */
		private int UserCount1;
		private List<ScoreDetail> UserScore1;
		private int UserCount2;
		private List<ScoreDetail> UserScore2;
		private int UserCount3;
		private List<ScoreDetail> UserScore3;
		public String getExamName() {
			return ExamName;
		}
		public int getUserCount1() {
			return UserCount1;
		}
		public List<ScoreDetail> getUserScore1() {
			return UserScore1;
		}
		public int getUserCount2() {
			return UserCount2;
		}
		public List<ScoreDetail> getUserScore2() {
			return UserScore2;
		}
		public int getUserCount3() {
			return UserCount3;
		}
		public List<ScoreDetail> getUserScore3() {
			return UserScore3;
		}
	}
	
	/**
	 * 成员成绩
	 */
	public static class ScoreDetail{
		private int UserId;
		private String RealName;
		private int Score;
		private int IsCorrect;
		public int getUserId() {
			return UserId;
		}
		public String getRealName() {
			return RealName;
		}
		public int getScore() {
			return Score;
		}
		public int getIsCorrect() {
			return IsCorrect;
		}
	}
	
	/**
	 * 成绩分组（客户端组装）
	 */
	public class Ret_Score_Expandable{
		/**
		 * Field and type are both named MajorCategory; Java resolves each by context, so in the
		 * setter MajorCategory = majorCategory assigns the field.
		 */
		private MajorCategory MajorCategory;
		public MajorCategory getMajorCategory() {
			return MajorCategory;
		}
		public void setMajorCategory(MajorCategory majorCategory) {
			MajorCategory = majorCategory;
		}
	}
	
	/**
	 * 成绩分组
	 */
	public class MajorCategory{
		private int Code;
		private String Name;
		private int UserCount;
		/**
		 * setMajordetail keeps the list it is given, so a group built from a reply's UserScore
		 * list shares that list rather than a copy.
		 */
		private List<ScoreDetail> Majordetail;
		public void setCode(int code) {
			Code = code;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public int getUserCount() {
			return UserCount;
		}
		public void setUserCount(int userCount) {
			UserCount = userCount;
		}
		public List<ScoreDetail> getMajordetail() {
			return Majordetail;
		}
		public void setMajordetail(List<ScoreDetail> majordetail) {
			Majordetail = majordetail;
		}
	}
	
	/**
	 * 组织成员
	 */
	public static class Ret_ZZCY_Members{
		private String SecretaryName;
		/**
		 * TotalCount and the three group counts are separate values from the reply; this class
		 * does not check that the groups add up to the total.
		 */
		private int TotalCount;
		private int User1Count;
		private List<OrgUser> User1;
		private int User2Count;
		private List<OrgUser> User2;
		private int User3Count;
		private List<OrgUser> User3;
		public String getSecretaryName() {
			return SecretaryName;
		}
		public int getTotalCount() {
			return TotalCount;
		}
		public int getUser1Count() {
			return User1Count;
		}
		public List<OrgUser> getUser1() {
			return User1;
		}
		public int getUser2Count() {
			return User2Count;
		}
		public List<OrgUser> getUser2() {
			return User2;
		}
		public int getUser3Count() {
			return User3Count;
		}
		public List<OrgUser> getUser3() {
			return User3;
		}
	}
	
	/**
	 * 组织成员中的一人
	 */
	public static class OrgUser{
		private int UserId;
		private String RealName;
		private String JoinDate;
		public int getUserId() {
			return UserId;
		}
		public String getRealName() {
			return RealName;
		}
		public String getJoinDate() {
			return JoinDate;
		}
	}
	
	/**
	 * 成员分组（客户端组装）
	 */
	public class Ret_Org_Expandable{
		/**
		 * Typed OrgMajorCategory but named MajorCategory, matching the field name in
		 * Ret_Score_Expandable, so both wrappers expose getMajorCategory.
		 */
		private OrgMajorCategory MajorCategory;
		public OrgMajorCategory getMajorCategory() {
			return MajorCategory;
		}
		public void setMajorCategory(OrgMajorCategory majorCategory) {
			MajorCategory = majorCategory;
		}
	}
	
	/**
	 * 成员分组
	 */
	public class OrgMajorCategory{
		private int Code;
		private String Name;
		private int UserCount;
		/**
		 * Holds OrgUser entries, where MajorCategory holds ScoreDetail; the two group classes are
		 * otherwise laid out the same.
		 */
		private List<OrgUser> Majordetail;
		public void setCode(int code) {
			Code = code;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public int getUserCount() {
			return UserCount;
		}
		public void setUserCount(int userCount) {
			UserCount = userCount;
		}
		public List<OrgUser> getMajordetail() {
			return Majordetail;
		}
		public void setMajordetail(List<OrgUser> majordetail) {
			Majordetail = majordetail;
		}
	}
	
	/**
	 * 成员信息
	 */
	public static class Ret_ZZCY_GetMemberInfo{
		private String RealName;
		private String Gendor;
		private String MemberType;
		private String MemberTypeName;
		private String Mobile;
		private String IDCard;
		private String Origin;
		/**
		 * The three join dates stay as text; nothing here parses or orders them.
		 */
		private String JoinDate1;
		private String JoinDate2;
		private String JoinDate3;
		/**
		 * Advisor1 and Advisor2 are ints while the name fields are text, so a missing key reads as
		 * 0 rather than null.
		 */
		private int Advisor1;
		private int Advisor2;
		public String getRealName() {
			return RealName;
		}
		public String getGendor() {
			return Gendor;
		}
		public String getMemberType() {
			return MemberType;
		}
		public String getMemberTypeName() {
			return MemberTypeName;
		}
		public String getMobile() {
			return Mobile;
		}
		public String getIDCard() {
			return IDCard;
		}
		public String getOrigin() {
			return Origin;
		}
		public String getJoinDate1() {
			return JoinDate1;
		}
		public String getJoinDate2() {
			return JoinDate2;
		}
		public String getJoinDate3() {
			return JoinDate3;
		}
		public int getAdvisor1() {
			return Advisor1;
		}
		public int getAdvisor2() {
			return Advisor2;
		}
	}
	
	/**
	 * 党内生活列表
	 */
	public static class Ret_DNSH_GetList{
		private int ActivityId;
		private String ActivityName;
		private String Remark;
		/**
		 * SendDate is text as received; ordering rows by it as strings matches date order only if
		 * every value has the same fixed-width format.
		 */
		private String SendDate;
		public int getActivityId() {
			return ActivityId;
		}
		public String getActivityName() {
			return ActivityName;
		}
		public String getRemark() {
			return Remark;
		}
		public String getSendDate() {
			return SendDate;
		}
	}
	
	/**
	 * 党内生活详情
	 */
	public static class Ret_DNSH_GetDetailById{
		private String ActivityName;
		private String SendDate;
		private String Remark;
		/**
		 * FileName, FilePath and Extension come as three separate strings; nothing here joins them
		 * into one path.
		 */
		private String FileName;
		private String FilePath;
		private String Extension;
		public String getActivityName() {
			return ActivityName;
		}
		public String getSendDate() {
			return SendDate;
		}
		public String getRemark() {
			return Remark;
		}
		public String getFileName() {
			return FileName;
		}
		public String getFilePath() {
			return FilePath;
		}
		public String getExtension() {
			return Extension;
		}
	}
	
	/**
	 * 注册审批列表
	 */
	public static class ZCSP_GetList{
		private int UserId;
		private String RealName;
		private String MemberTypeName;
		private String Mobile;
		public int getUserId() {
			return UserId;
		}
		public String getRealName() {
			return RealName;
		}
		public String getMemberTypeName() {
			return MemberTypeName;
		}
		public String getMobile() {
			return Mobile;
		}
	}
	
	/**
	 * 思想汇报列表
	 */
	public static class Ret_SXHB_GetList{
		private int ReportId;
		private String ReportName;
		private String Content;
		private String SendDate;
		private String RealName;
		/**
		 * IsRead has a setter, so a report row can be marked read on the client; this class does
		 * not send the change anywhere.
		 */
		private int IsRead;
		public int getReportId() {
			return ReportId;
		}
		public String getReportName() {
			return ReportName;
		}
		public String getContent() {
			return Content;
		}
		public String getSendDate() {
			return SendDate;
		}
		public String getRealName() {
			return RealName;
		}
		public int getIsRead() {
			return IsRead;
		}
		public void setIsRead(int isRead) {
			IsRead = isRead;
		}
	}
	
	/**
	 * 思想汇报详情
	 */
	public static class Ret_SXHB_GetDetailById{
		private int ReportId;
		private String ReportName;
		private String SendDate;
		private String Content;
		private String RealName;
		/**
		 * Two advisor names arrive as separate fields; either may be null when the reply omits it.
		 */
		private String AdvisorName;
		private String AdvisorName2;
		private String FileName;
		private String FilePath;
		private String Extension;
		public int getReportId() {
			return ReportId;
		}
		public String getReportName() {
			return ReportName;
		}
		public String getSendDate() {
			return SendDate;
		}
		public String getContent() {
			return Content;
		}
		public String getRealName() {
			return RealName;
		}
		public String getAdvisorName() {
			return AdvisorName;
		}
		public String getAdvisorName2() {
			return AdvisorName2;
		}
		public String getFileName() {
			return FileName;
		}
		public String getFilePath() {
			return FilePath;
		}
		public String getExtension() {
			return Extension;
		}
	}
}
