/*
 * Carries one page of notices with its paging values; each notice is a nested notices object
 * parsed from the "notices" array.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notices (system messages or business school articles). The pages are text, and
 * the list ends when currentpage equals totalpage.
 */
public class MesgeelData extends BaseData {

	private static final long serialVersionUID = 5209783655960870731L;
	/**
	 * Both page values are text, so comparing them needs parsing or an exact string match.
	 */
	private String currentpage;
	private String totalpage;
	/**
	 * This is null when the reply has no "notices" key.
	 */
	private List<notices> notices;

	public String getCurrentpage() {
		return currentpage;
	}

	public String getTotalpage() {
		return totalpage;
	}

	public List<notices> getNotices() {
		return notices;
	}

	/**
	 * One notice. userread is "1" once the user has read it.
	 */
	public static class notices implements Serializable {

		private static final long serialVersionUID = -6070423357458929213L;
		private String id;
		private String title;
		private String shotcontext;
		private String img;
		private String userread;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getShotcontext() {
			return shotcontext;
		}

		public String getImg() {
			return img;
		}

		public String getUserread() {
			return userread;
		}

		/**
		 * This changes only the local copy; nothing here tells the server.
		 */
		public void setUserread(String userread) {
			this.userread = userread;
		}
	}
}
