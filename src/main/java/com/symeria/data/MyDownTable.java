/*
 * Describes one row of the download-record table that ORMLite maps field by field, with each
 * annotated field becoming a column and plain getters and setters as its only behaviour.
 * DataHelper creates the table from this class, and the DAO in BaseTableConn reads and writes its
 * rows.
 */
package com.symeria.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no name given, ORMLite derives the table name from the class name.
 */
@DatabaseTable
public class MyDownTable {
	/**
	 * Left at 0 on new objects; the database assigns the key when a row is created and ORMLite
	 * writes it back here.
	 */
	@DatabaseField(generatedId = true)
	private int zdid;
	@DatabaseField
	private String myDownName = "";//档案名称
	@DatabaseField
	private String myDowndate = "";//下载时间
	@DatabaseField
	private String myDownPath = "";//档案路径
	@DatabaseField
	private String myDownFile = "";//档案文件保存名称
	@DatabaseField
	private String myFileType = "";//资料类别
	@DatabaseField
	private int isDowned = 0;//是否下载完毕
	@DatabaseField
	private int progress = 0;//下载进度
	@DatabaseField
	private int myFileMode = 0;
	@DatabaseField
	private int myFileModeId = 0;

	
    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public MyDownTable() { }
	/**
	 * The id, progress and both mode fields keep their defaults of 0 here.
	 */
	public MyDownTable(String myDownNamet, String myDowndate, String myDownPath, String myDownFile, String myFileType, int isDowned) {
		super();
        this.myDownName = myDownNamet;
        this.myDowndate = myDowndate;
        this.myDownPath = myDownPath;
        this.myDownFile = myDownFile;
		this.myFileType = myFileType;
		this.isDowned = isDowned;
	}
	
	public int getZdid() {
		return zdid;
	}
	public void setZdid(int zdid) {
		this.zdid = zdid;
	}
	public String getMyDownName() {
		return myDownName;
	}
	public void setMyDownName(String myDownName) {
		this.myDownName = myDownName;
	}
	public String getMyDowndate() {
		return myDowndate;
	}
	public void setMyDowndate(String myDowndate) {
		this.myDowndate = myDowndate;
	}
    public String getMyDownPath() {
        return myDownPath;
    }
    public void setMyDownPath(String myDownPath) {
        this.myDownPath = myDownPath;
    }
	/**
	 * Returns the same field as getMyDownFile further down.
	 */
	public String getmyDownFile() {
		return myDownFile;
	}
	public void setMyDownFile(String myDownFile) {
		this.myDownFile = myDownFile;
	}
	public int getIsDowned() {
		return isDowned;
	}
	public void setIsDowned(int isDowned) {
		this.isDowned = isDowned;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
    public String getMyFileType() {
        return myFileType;
    }
    public void setMyFileType(String myFileType) {
        this.myFileType = myFileType;
    }
	public int getMyFileMode() {
		return myFileMode;
	}
	public void setMyFileMode(int myFileMode) {
		this.myFileMode = myFileMode;
	}
	
	public int getMyFileModeId() {
		return myFileModeId;
	}
	public void setMyFileModeId(int myFileModeId) {
		this.myFileModeId = myFileModeId;
	}

	public String getMyDownFile() {
		return myDownFile;
	}
}
