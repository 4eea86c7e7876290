/*
 * Wraps each remote SOAP operation in a Runnable that a caller hands to a worker thread, and
 * reports the outcome to a Messenger as one Message. Every run takes the same path:
 * MySoapService.Call with the service path from MyApplication, an operation name and the caller's
 * ParData; the returned revData is parsed with the shared Gson into MyEntity.ReturnData or
 * ListReturnData; the outcome goes into what, the payload into obj, and arg1 carries a fixed
 * per-operation tag set in the constructor. what is 1 on success, the server's own result code on
 * refusal, 99 when parsing throws and 98 when the transport reports no positive revCode. The inner
 * classes are non-static, so instances are created through an outer MySoapServiceThread, whose
 * Gson they share.
 */
package com.symeria.Service;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.symeria.Config.MyApplication;
import com.symeria.Entity.MyEntity;
import com.symeria.Entity.MySoapServiceReturnObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MySoapServiceThread {
	
	/**
	 * One Gson instance serves every inner Runnable; Gson keeps no per-call state, so runs on
	 * different threads can share it.
	 */
	private Gson gson = new Gson();
	private MyEntity myentity = new MyEntity();
	
	//登录
	public class loginThread implements Runnable {
		/**
		 * Obtained once per instance from Android's Message pool; after handler.send the Message
		 * belongs to the receiver, so each instance should be run only once.
		 */
		private Message msg;
		/**
		 * act is only handed to MySoapService.Call; keeping it in this field holds the Context
		 * until the Runnable is released.
		 */
		private Context act;
		/**
		 * A Messenger rather than a Handler, so the reply can cross a process boundary as well as
		 * a thread boundary.
		 */
		private Messenger handler;
		/**
		 * Passed to MySoapService.Call unchanged and kept by reference, so edits the caller makes
		 * to the list before run reach the request.
		 */
		private ArrayList<String[]> ParData;
		/**
		 * Supplies the service path for the call and, in this class only, receives the logged-in
		 * user.
		 */
		private MyApplication app;
		boolean  isAutoLogin;
		/**
		 * arg1 1000 tags the reply as a login result, so a receiver handling several operations on
		 * one Handler can tell them apart; what and obj stay unset until run fills them.
		 */
		public loginThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
			msg = Message.obtain();
			msg.arg1=1000;
			this.act =act;		
			this.app=app;
			this.handler=handler;
			this.ParData=ParData;  					
		}
		
		/**
		 * Performs the DJ_Login call on whichever thread executes this Runnable, then sends msg
		 * once the branches below have filled what and obj.
		 */
		public void run() {
			// Call sits outside the try, so an exception thrown by it propagates out of run and no
			// message is sent.
			MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_Login", ParData);
			// A positive revCode is the only sign the transport succeeded; otherwise the else
			// branch reports 98 with the transport's own revMessage and the body is not looked at.
			if (rt != null && rt.getRevCode() > 0) {											
				try {
					// revData is the raw JSON body; it is first read as the generic ReturnData
					// envelope to learn result, msg and data before the data part is given a type.
					MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);			
					// Result 1 is the success code for every operation in this class; any other
					// value is passed through untouched as what. If Gson yields null here, the
					// else branch's rd.getResult() throws inside the try and the catch turns it
					// into what 99.
					if (rd != null && rd.getResult()==1) {
						// The envelope's data is not yet a Ret_DJ_Login, so it is written back to
						// JSON and read again as that class; a value Gson cannot convert throws
						// and ends in what 99.
						MyEntity.Ret_DJ_Login user= gson.fromJson(gson.toJson(rd.getData()), MyEntity.Ret_DJ_Login.class);
						// The token is overwritten with a fixed string literal before the user is
						// stored, so the token the server sent is not the one app keeps.
						user.setToken("YOUR_TOKEN_HERE");
						// Stores the user on the application object before the reply is sent, so
						// code reacting to the message can already read it from MyApplication.
						app.setUsers(user);						
						
						msg.what = rd.getResult();
						// Unlike most operations here, the success payload is the Ret_DJ_Login
						// object itself rather than a JSON string; a receiver must cast obj to
						// that type.
						msg.obj = user;
					} else {
						// Example: a body with result 0 and a message text gives what 0 and obj
						// set to that text, with arg1 still 1000.
						msg.what = rd.getResult();
						msg.obj = rd.getMsg();
					}
				} catch (Exception ex) {
					// 99 marks a local failure while parsing or converting the reply; obj carries
					// the exception's message, which may be null.
					msg.what = 99;
					msg.obj = ex.getMessage();
				}
			} else {
				// 98 marks a transport-level failure: Call returned a revCode of zero or less.
				msg.what = 98;
				msg.obj = rt.getRevMessage();
			}
			try {
				// send hands the Message to the Handler behind the Messenger; if that Handler's
				// process has died, RemoteException is thrown, caught and ignored here, so the
				// caller gets no reply.
				handler.send(msg);
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	 * 获取组织名称
	 *
	 */
	public class GetZZMMThread implements Runnable {
		/**
		 * Same single-use rule as in loginThread: the Message is obtained at construction and
		 * handed off by send.
		 */
		private Message msg;
		private Context act;
		private Messenger handler;
		private ArrayList<String[]> ParData;
		private MyApplication app;
		/**
		 * arg1 1001 tags replies of the DJ_ZZMM operation.
		 */
		public GetZZMMThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
			msg = Message.obtain();
			msg.arg1=1001;
			this.act =act;		
			this.app=app;
			this.handler=handler;
			this.ParData=ParData;  					
		}
		
		/**
		 * Calls DJ_ZZMM and turns its list-shaped reply into a JSON string for the receiver.
		 */
		public void run() {
			MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_ZZMM", ParData);
			if (rt != null && rt.getRevCode() > 0) {											
				try {
					// Parsed as ListReturnData rather than ReturnData; a body Gson cannot read
					// throws and falls to what 99.
					MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);			
					if (rd != null && rd.getResult()==1) {
						msg.what = rd.getResult();
						// Re-serializes the parsed data to a JSON string, so obj is a String the
						// receiver decodes into its own element type. If data is absent, Gson
						// writes the four-letter string null, still with what 1.
						msg.obj = gson.toJson(rd.getData());
					} else {
						msg.what = rd.getResult();
						msg.obj = rd.getMsg();
					}
				} catch (Exception ex) {
					// The exception text becomes obj; what 99 keeps it apart from the server's
					// result codes.
					msg.what = 99;
					msg.obj = ex.getMessage();
				}
			} else {
				msg.what = 98;
				msg.obj = rt.getRevMessage();
			}
			try {
				// A failed delivery is caught and ignored, the same in every class here.
				handler.send(msg);
			} catch (RemoteException e) {
			}
		}	
	}

	/**
	 * 获取调研表
	 *
	 */
	public class GetDZBThread implements Runnable {
		private Message msg;
		private Context act;
		private Messenger handler;
		private ArrayList<String[]> ParData;
		private MyApplication app;
		/**
		 * arg1 1002 marks DJ_DZB replies; the fields mirror GetZZMMThread and are read only by
		 * run.
		 */
		public GetDZBThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
			msg = Message.obtain();
			msg.arg1=1002;
			this.act =act;		
			this.app=app;
			this.handler=handler;
			this.ParData=ParData;  					
		}
		
		/**
		 * Follows GetZZMMThread's flow exactly; only the operation name DJ_DZB and the arg1 tag
		 * differ.
		 */
		public void run() {
			MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_DZB", ParData);
			if (rt != null && rt.getRevCode() > 0) {											
				try {
					// ListReturnData envelope: result 1 yields the data as a JSON string, any
					// other result yields the server's msg.
					MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);			
					if (rd != null && rd.getResult()==1) {
						msg.what = rd.getResult();
						msg.obj = gson.toJson(rd.getData());
					} else {
						msg.what = rd.getResult();
						msg.obj = rd.getMsg();
					}
				} catch (Exception ex) {
					msg.what = 99;
					msg.obj = ex.getMessage();
				}
			} else {
				// Example: Call returning revCode 0 gives what 98, arg1 1002 and obj set to
				// revMessage.
				msg.what = 98;
				msg.obj = rt.getRevMessage();
			}
			try {
				handler.send(msg);
			} catch (RemoteException e) {
			}
		}	
	}

    /**
     * 注册用户
     *
     */
    public class DJ_RegisterThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1003 tags DJ_Register replies.
         */
        public DJ_RegisterThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1003;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Sends the registration parameters in ParData and reports only whether the server
         * accepted them.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_Register", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        // Success carries no payload; any data in the reply is dropped and obj is
                        // an empty String instead of null.
                        msg.obj = "";
                    } else {
                        msg.what = rd.getResult();
                        // On refusal the server's msg is forwarded: result 2 with a text gives
                        // what 2 and that text.
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 注销用户
     *
     */
    public class LogoutThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1005 tags DJ_Logout replies; tags are not in class order, since 1004 belongs to
         * GetDyUserListThread further down.
         */
        public LogoutThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1005;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Reports logout success only; it does not touch the user stored in MyApplication, whereas
         * the login path sets it.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_Logout", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        // No payload on success, matching DJ_RegisterThread.
                        msg.obj = "";
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 获取版本信息
     *
     */
    public class GetVersionThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1006 tags DJ_Version replies.
         */
        public GetVersionThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1006;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_Version", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    // Uses the single-object ReturnData envelope; the data is handed on as a JSON
                    // string rather than typed here, so the receiver decides which fields to read.
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 获取用户列表
     *
     */
    public class GetDyUserListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1004 tags DJ_UsersList replies.
         */
        public GetDyUserListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1004;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Fetches through DJ_UsersList; differs from GetUserListThread only in the operation name
         * and arg1.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_UsersList", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        // data leaves as a JSON string, so obj is a String on success and the
                        // server's msg on refusal; the receiver tells them apart by what.
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 获取用户
     *
     */
    public class GetUserListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        public GetUserListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1007;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Calls DJ_Users with the caller's ParData and returns the list envelope's data as a JSON
         * string.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_Users", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 获取预警信息
     *
     */
    public class GetAlertListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        public GetAlertListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1007;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Fetches through DJ_Alert; the reply is handled like the other list operations, data to a
         * JSON string on result 1.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_Alert", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 查询更新预警
     *
     */
    public class NewAlertThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1014 tags DJ_NewAlert replies; arg2 keeps the obtained Message's default of zero
         * unless run fills it.
         */
        public NewAlertThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1014;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Reports an integer taken from the reply in arg2 together with the server's msg in obj.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_NewAlert", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        // data is converted into a list of Ret_DJ_NewAlert through a TypeToken,
                        // since a generic list type cannot be named with a plain class literal.
                        List<MyEntity.Ret_DJ_NewAlert> art=gson.fromJson(gson.toJson(rd.getData()), new TypeToken<ArrayList<MyEntity.Ret_DJ_NewAlert>>(){}.getType());
                        // Only the first element is read, and its value string must parse as an
                        // int: a first value of "5" gives arg2 5. An empty list or a non-numeric
                        // value throws, which resets what to 99 although the server reported
                        // success; absent data leaves art null and arg2 at 0.
                        if(art!=null) {  msg.arg2=Integer.parseInt(art.get(0).getValue());}
                        // Success carries the server's msg text, not the data.
                        msg.obj = rd.getMsg();
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 短信提醒
     *
     */
    public class RemindSMSThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1013 tags DJ_RemindSMS replies.
         */
        public RemindSMSThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1013;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Calls DJ_RemindSMS and forwards the server's msg text whatever the outcome.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DJ_RemindSMS", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    // Both branches set the same fields, so success and refusal differ only in
                    // what: result 1 against the server's other code.
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 通知公告
     *
     */
    public class GetNoticeListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1010 tags TZGG_GetList replies.
         */
        public GetNoticeListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1010;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Fetches through TZGG_GetList and hands the list data on as a JSON string.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "TZGG_GetList", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 获取已读或未读链接
     *
     */
    public class TZGG_GetDetailByIdThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1012 tags TZGG_GetDetailById replies.
         */
        public TZGG_GetDetailByIdThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1012;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Uses the ReturnData envelope, as the other detail calls in this class do, and forwards
         * data as a JSON string.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "TZGG_GetDetailById", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 设标读，或标未读
     *
     */
    public class SetStoreThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1011 tags TZGG_Store replies.
         */
        public SetStoreThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1011;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Sends a TZGG_Store request and reports the server's msg in obj whether or not it
         * succeeded; no data is forwarded.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "TZGG_Store", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 新增通知公告
     *
     */
    public class TZGG_CreateThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1017 tags TZGG_Create replies.
         */
        public TZGG_CreateThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1017;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Creates through TZGG_Create; success yields an empty String payload and drops the data
         * field.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "TZGG_Create", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = "";
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 专项打卡列表
     *
     */
    public class GetAnswerListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1020 tags ZXDT_GetList replies.
         */
        public GetAnswerListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1020;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Fetches the ZXDT list; GetAnswerListByUserThread calls ZXDT_GetListByUserId with the
         * same handling.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_GetList", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 专项打卡列表
     * 我的年终打卡
     */
    public class GetAnswerListByUserThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1021 tags ZXDT_GetListByUserId replies.
         */
        public GetAnswerListByUserThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1021;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Same list handling as GetAnswerListThread; which records come back depends on ParData
         * and the server, not on anything here.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_GetListByUserId", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 年终打卡详情
     *
     */
    public class GetAnswerDetailThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1023 tags ZXDT_GetDetailById replies.
         */
        public GetAnswerDetailThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1023;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Reads the detail through the ReturnData envelope and forwards data as a JSON string;
         * GetDetailById2Thread calls ZXDT_GetDetailById2 with the same handling under arg1 1029.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_GetDetailById", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 年终打卡详情
     *
     */
    public class GetAnswerDetailScoreThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1025 tags ZXDT_AnswerDetail replies; 1024 and 1025 are assigned in reverse of the
         * class order.
         */
        public GetAnswerDetailScoreThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1025;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Calls ZXDT_AnswerDetail, a different operation from the one GetAnswerDetailThread uses,
         * and forwards data as a JSON string.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_AnswerDetail", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 获取年终打卡评分列表
     *
     */
    public class GetAnswerScoreListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1024 tags ZXDT_Score replies.
         */
        public GetAnswerScoreListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1024;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Calls ZXDT_Score and parses the reply with ReturnData rather than ListReturnData; data
         * reaches the receiver as a JSON string.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_Score", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Runnable that calls ZXDT_UserAnswer and reports to the Messenger under arg1 1026, with data
     * as a JSON string on result 1 and the server's msg otherwise.
     */
    public class GetUserAnswerThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        public GetUserAnswerThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1026;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_UserAnswer", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 填册打分
     *
     */
    public class SaveSubmitAnswerThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1028 tags ZXDT_SubmitAnswer replies.
         */
        public SaveSubmitAnswerThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1028;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Submits the values in ParData; success gives obj an empty String, refusal gives the
         * server's msg.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_SubmitAnswer", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = "";
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 老兵评分
     *
     */
    public class SaveSubmitScoreThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1027 tags ZXDT_SubmitScore replies.
         */
        public SaveSubmitScoreThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1027;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Unlike SaveSubmitAnswerThread, a successful submit forwards data as a JSON string, so
         * the receiver gets whatever data the server returns.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_SubmitScore", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 我的会报
     *
     */
    public class GetSxhbListByUserThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1031 tags SXHB_GetListByUserId replies.
         */
        public GetSxhbListByUserThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1031;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * List envelope; pairs with GetSxhbListThread (SXHB_GetList, arg1 1030), which handles the
         * reply the same way.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "SXHB_GetListByUserId", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 会报列表
     *
     */
    public class GetSxhbListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1030 tags SXHB_GetList replies.
         */
        public GetSxhbListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1030;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "SXHB_GetList", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    // A body that is not valid JSON makes fromJson throw, giving what 99 with
                    // Gson's message in obj.
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 新增会报
     *
     */
    public class GetSxhbCreateThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1032 tags SXHB_Create replies.
         */
        public GetSxhbCreateThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1032;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Creates through SXHB_Create; unlike TZGG_CreateThread, success forwards data as a JSON
         * string instead of an empty String.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "SXHB_Create", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 会报详情
     *
     */
    public class GetReportedDetailsThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1033 tags SXHB_GetDetailById replies.
         */
        public GetReportedDetailsThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1033;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Detail read through the ReturnData envelope; data is forwarded as a JSON string.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "SXHB_GetDetailById", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 分发会报
     *
     */
    public class SaveReportedDistributeThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1034 tags SXHB_Distribute replies.
         */
        public SaveReportedDistributeThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1034;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Sends a distribute request through SXHB_Distribute; success is signalled by what 1 with
         * an empty String in obj.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "SXHB_Distribute", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = "";
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 审核，待批，归档;批示，撤回
     *
     */
    public class GetDetailById2Thread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1029 tags ZXDT_GetDetailById2 replies.
         */
        public GetDetailById2Thread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1029;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Calls ZXDT_GetDetailById2 and forwards data as a JSON string; it shares nothing with
         * GetAnswerDetailThread beyond the outer Gson.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZXDT_GetDetailById2", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 获取组织成员信息
     *
     */
    public class GetOrgMembersListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1040 tags ZZCY_Members replies.
         */
        public GetOrgMembersListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1040;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZZCY_Members", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    // Uses ReturnData, not ListReturnData; data is forwarded as a JSON string on
                    // result 1.
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 新增组织成员
     *
     */
    public class SaveAddMemberThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1041 tags ZZCY_Add replies.
         */
        public SaveAddMemberThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1041;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Adds through ZZCY_Add; success carries an empty String, refusal the server's msg.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZZCY_Add", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = "";
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Runnable that calls DNSH_getList, passing the name exactly as written, and reports the list
     * data as a JSON string under arg1 1042.
     */
    public class GetOrgNoticeListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        public GetOrgNoticeListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1042;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DNSH_getList", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    // List envelope; the flow matches the other list operations.
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Runnable that calls DNSH_GetDetailById and reports the ReturnData envelope's data as a JSON
     * string under arg1 1043.
     */
    public class GetOrgNoticeDetailThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        public GetOrgNoticeDetailThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1043;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "DNSH_GetDetailById", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                // A transport failure reports revMessage under what 98, as in the other classes.
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 组织审批列表
     *
     */
    public class GetOrgApprovalListThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1044 tags ZCSP_GetList replies.
         */
        public GetOrgApprovalListThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1044;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Fetches through ZCSP_GetList; data goes out as a JSON string.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZCSP_GetList", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ListReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ListReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 组织提交审批
     *
     */
    public class SaveOrgApprovalThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1045 tags ZCSP_Audit replies.
         */
        public SaveOrgApprovalThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1045;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Calls ZCSP_Audit; success carries an empty String, so the receiver learns only that the
         * call worked.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZCSP_Audit", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = "";
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 组织提修改交代述人
     *
     */
    public class SaveOrgAdvisorUpdateThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1046 tags ZZCY_AdvisorUpdate replies.
         */
        public SaveOrgAdvisorUpdateThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1046;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Calls ZZCY_AdvisorUpdate; reply handling matches SaveAddMemberThread.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZZCY_AdvisorUpdate", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = "";
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 修改成员信息
     *
     */
    public class UpdateMemberInfoThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1051 tags ZZCY_UpdateMemberInfo replies; GetMemberInfoThread uses 1050.
         */
        public UpdateMemberInfoThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1051;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Both branches forward the server's msg, so success and refusal differ only in what.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZZCY_UpdateMemberInfo", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 获取成员信息
     *
     */
    public class GetMemberInfoThread implements Runnable {
        private Message msg;
        private Context act;
        private Messenger handler;
        private ArrayList<String[]> ParData;
        private MyApplication app;
        /**
         * arg1 1050 tags ZZCY_GetMemberInfo replies.
         */
        public GetMemberInfoThread(MyApplication app,Context act,Messenger handler,ArrayList<String[]> ParData) {
            msg = Message.obtain();
            msg.arg1=1050;
            this.act =act;
            this.app=app;
            this.handler=handler;
            this.ParData=ParData;
        }

        /**
         * Reads through ZZCY_GetMemberInfo with the ReturnData envelope; result 1 gives data as a
         * JSON string, any other result gives msg.
         */
        public void run() {
            MySoapServiceReturnObject rt = MySoapService.Call(act, app.getServicePath(), "ZZCY_GetMemberInfo", ParData);
            if (rt != null && rt.getRevCode() > 0) {
                try {
                    MyEntity.ReturnData rd = gson.fromJson(rt.getRevData(), MyEntity.ReturnData.class);
                    if (rd != null && rd.getResult()==1) {
                        msg.what = rd.getResult();
                        msg.obj = gson.toJson(rd.getData());
                    } else {
                        msg.what = rd.getResult();
                        msg.obj = rd.getMsg();
                    }
                } catch (Exception ex) {
                    msg.what = 99;
                    msg.obj = ex.getMessage();
                }
            } else {
                msg.what = 98;
                msg.obj = rt.getRevMessage();
            }
            try {
                // The single Message obtained in the constructor is sent here, so this instance
                // has nothing left to send on a second run.
                handler.send(msg);
            } catch (RemoteException e) {
            }
        }
    }
}
