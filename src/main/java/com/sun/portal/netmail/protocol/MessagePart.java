/*
 * Base part of a message, linked upward through parent, with mpindex as its position and -1
 * meaning none. The default methods report an empty MIME type, no content, a load status of 0 and
 * not cached, for subclasses to override.
 */
package com.sun.portal.netmail.protocol;

import java.io.Serializable;

// MessagePart represents the information for a Message.

public class MessagePart implements Cloneable, Serializable {
	public MessagePart parent = null;
	public int mpindex = -1;

	public MessagePart(MessagePart parent, int index) {
		this.parent = parent;
		mpindex = index;
	}

	public MessagePart(MessagePart parent) {
		this.parent = parent;
	}

	public MessagePart() {
		parent = null;
	}

	/**
	 * Clones this MessagePart.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int load(Controller controller, boolean recurse, boolean usePeek,
			boolean ignoreCache) {
		return 0;
	}

	public String getMIMEType() {
		return "";
	}

	public String getContentAsString() {
		return null;
	}

	public boolean isCached() {
		return false;
	}

	public Ref getRef() {
		return new Ref(this);
	}

	public static class Ref implements Serializable {
		public Ref parent;
		public int mpindex;

		/**
		 * Parent arguments come first, so the result runs from the root down; e.g. index 2 under a
		 * root with index -1 gives "&mpindex=2".
		 */
		public String toArgString() {
			String res = "";

			if (parent != null)
				res = res + parent.toArgString();

			if (mpindex != -1)
				res = res + "&mpindex=" + mpindex;

			return res;
		}

		public Ref(MessagePart msg) {
			// Builds refs recursively, mirroring the whole parent chain.
			parent = msg.parent != null ? msg.parent.getRef() : null;
			mpindex = msg.mpindex;
		}
	}

}
