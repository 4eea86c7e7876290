/*
 * Request bodies for the service calls, each held as a nested bean with private fields and a
 * getter and setter per field. The nested classes are non-static, so each one must be created
 * through an outer instance, as in outer.new LoginPost(). Int fields start at 0 and String fields
 * start at null until they are set. None of the setters checks its value.
 */
package com.symeria.Entity;

public class MySoapServicePostDataObject {
	/**
	 * 登录
	 */
	public class LoginPost{
		private String UserName;
		private String Password;
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getPassword() {
			return Password;
		}
		public void setPassword(String password) {
			Password = password;
		}
		
	}
	
	/**
	 *注册
	 */
	public class DJ_Register_Post{
		private String UserName;
		private String Password;
		private String ZZMM;
		private String DepartId;
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getPassword() {
			return Password;
		}
		public void setPassword(String password) {
			Password = password;
		}
		public String getZZMM() {
			return ZZMM;
		}
		public void setZZMM(String zZMM) {
			ZZMM = zZMM;
		}
		public String getDepartId() {
			return DepartId;
		}
		public void setDepartId(String departId) {
			DepartId = departId;
		}
	}
	
	/**
	 * 更新导师
	 */
	public class DDCY_AdvisorUpdate{
		private int UserId;//当前登录党员userid
		private String MemberType;
		private int Advisor1;
		private int Advisor2;
		public int getUserId() {
			return UserId;
		}
		public void setUserId(int userId) {
			UserId = userId;
		}
		public String getMemberType() {
			return MemberType;
		}
		public void setMemberType(String memberType) {
			MemberType = memberType;
		}
		public int getAdvisor1() {
			return Advisor1;
		}
		public void setAdvisor1(int advisor1) {
			Advisor1 = advisor1;
		}
		public int getAdvisor2() {
			return Advisor2;
		}
		public void setAdvisor2(int advisor2) {
			Advisor2 = advisor2;
		}
	}
	
	/**
	 * 更新发展对象日期
	 */
	public class ZZCY_UpdateMemberInfo_User{
		private int  UserId;
		private String  Origin;
		private String JoinDate1;
		private String JoinDate2;
		private String JoinDate3;

		public int getUserId() {
			return UserId;
		}
		public void setUserId(int userId) {
			UserId = userId;
		}
		public String getOrigin() {
			return Origin;
		}
		public void setOrigin(String origin) {
			Origin = origin;
		}
		public String getJoinDate1() {
			return JoinDate1;
		}
		public void setJoinDate1(String joinDate1) {
			JoinDate1 = joinDate1;
		}
		public String getJoinDate2() {
			return JoinDate2;
		}
		public void setJoinDate2(String joinDate2) {
			JoinDate2 = joinDate2;
		}
		public String getJoinDate3() {
			return JoinDate3;
		}
		public void setJoinDate3(String joinDate3) {
			JoinDate3 = joinDate3;
		}
	}
	
	
	/**
	 * 新增政治成员
	 */
	public class ZZCY_Add{
		private String UserId;
		private String MemberTyp;
		private String MemberTypeName;
		private String Advisor1;
		private String Advisor2;
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}
		public String getMemberTyp() {
			return MemberTyp;
		}
		public void setMemberTyp(String menberTyp) {
			MemberTyp = menberTyp;
		}
		public String getMemberTypeName() {
			return MemberTypeName;
		}
		public void setMemberTypeName(String memberTypeName) {
			MemberTypeName = memberTypeName;
		}
		public String getAdvisor1() {
			return Advisor1;
		}
		public void setAdvisor1(String advisor1) {
			Advisor1 = advisor1;
		}
		public String getAdvisor2() {
			return Advisor2;
		}
		public void setAdvisor2(String advisor2) {
			Advisor2 = advisor2;
		}
	}
	
	
	/**
	 * 创建上行汇报
	 */
	public class SXHB_Create{
		private String ReportName;
		private String CreateDate;
		private String SendDate;
		private String Content;
		private String UserId;
		private String MemberType;
		private String AttachmentName;
		private String AttachmentBase64Str;
		public String getReportName() {
			return ReportName;
		}
		public void setReportName(String reportName) {
			ReportName = reportName;
		}
		public String getCreateDate() {
			return CreateDate;
		}
		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}
		public String getSendDate() {
			return SendDate;
		}
		public void setSendDate(String sendDate) {
			SendDate = sendDate;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}
		public String getMemberType() {
			return MemberType;
		}
		public void setMemberType(String memberType) {
			MemberType = memberType;
		}
		public String getAttachmentName() {
			return AttachmentName;
		}
		public void setAttachmentName(String attachmentName) {
			AttachmentName = attachmentName;
		}
		public String getAttachmentBase64Str() {
			return AttachmentBase64Str;
		}
		public void setAttachmentBase64Str(String attachmentBase64Str) {
			AttachmentBase64Str = attachmentBase64Str;
		}
	}
	
	/**
	 * 新增通知公告
	 */
	public class TZGG_Create{
		private String InfoName;
		private String Content;
	    private String NoticeType;
	    private String DepartId;
	    private String UserId;
		private String AttachmentName;
		private String AttachmentBase64Str;
		private String Token;

		public String getInfoName() {
			return InfoName;
		}
		public void setInfoName(String infoName) {
			InfoName = infoName;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getNoticeType() {
			return NoticeType;
		}
		public void setNoticeType(String noticeType) {
			NoticeType = noticeType;
		}
		public String getDepartId() {
			return DepartId;
		}
		public void setDepartId(String departtId) {
			DepartId = departtId;
		}
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}
		public String getAttachmentName() {
			return AttachmentName;
		}
		public void setAttachmentName(String attachmentName) {
			AttachmentName = attachmentName;
		}
		public String getAttachmentBase64Str() {
			return AttachmentBase64Str;
		}
		public void setAttachmentBase64Str(String attachmentBase64Str) {
			AttachmentBase64Str = attachmentBase64Str;
		}
		public String getToken() {
			return Token;
		}
		public void setToken(String token) {
			Token = token;
		}
	}
	
	/**
	 * 提交分数
	 */
	public class ZXDT_SubmitScore{
		private int SubjectId;
		private int Score;
		public int getSubjectId() {
			return SubjectId;
		}
		public void setSubjectId(int subjectId) {
			SubjectId = subjectId;
		}
		public int getScore() {
			return Score;
		}
		public void setScore(int score) {
			Score = score;
		}
	}

	/**
	 * 提交答案
	 */
	public class ZXDT_SubmitAnswer{
		private int SubjectId;//试题id
		private String Answer;//提交的答案
		public int getSubjectId() {
			return SubjectId;
		}
		public void setSubjectId(int subjectId) {
			SubjectId = subjectId;
		}
		public String getAnswer() {
			return Answer;
		}
		public void setAnswer(String answer) {
			Answer = answer;
		}	
	}

}
