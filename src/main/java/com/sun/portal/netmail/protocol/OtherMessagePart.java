package com.sun.portal.netmail.protocol;

import java.io.Serializable;

public class OtherMessagePart extends MessagePart implements Cloneable, Serializable, Requestor {

  /**
   * filename for saving data
   */
  public byte[] encfilename;
  /**
   * MIME type for this message part
   */
  public String MIMEType;
  /**
   * message part content-description
   */
  public String desc;
  /**
   * message part filename
   */
  public String filename;
  /**
   * message part transfer-encoding
   */
  public String encoding;
  /**
   * size of message part
   */
  public int size;
  /**
   * content, as a string - may be null if other content present
   */
  private String content;
  /**
   * content, as a buffer - may be null if other content present
   */
  private StringBuffer contentBuffer;
  /**
   * content, as an array of bytes - may be null if other content present
   */
  private byte[] output;
  /**
   * set if message content is an array of bytes
   */
  private boolean isByteOutput;
  /*
   * set if disconnected mode is enabled
   */
  private boolean isDisconnected;

  /**
   * returns true if this message part has been cached
   */
  public boolean isCached() {
    // In byte mode only the byte array counts as cached, so a string left from an earlier load
    // does not count.
    if (isByteArray()) {
      return (output != null);
    }
    return (content != null || contentBuffer != null);
  }

  /**
   * returns true if this message is byteArray
   */
  public boolean isByteArray() {
    return isByteOutput;
  }
  /*
   * so that derived class can do shallow clone
   */

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  // constructor

  public OtherMessagePart(MessagePart parent) {
    // A new part defaults to text/plain with BASE64 transfer encoding until the server reply fills
    // in the real values.
    super(parent);
    MIMEType = "text/plain";
    encoding = "BASE64";
    size = 0;
    isDisconnected = false;
    isByteOutput = false;
  }
  // constructor

  public OtherMessagePart(MessagePart parent, int partIndex) {
    super(parent, partIndex);
    MIMEType = "text/plain";
    encoding = "BASE64";
    size = 0;
    isDisconnected = false;
    isByteOutput = false;
  }
  // getters

  public String getContentAsString() {
    // The string form wins over the buffer. When neither is set, including when the content
    // arrived as bytes, this returns "" rather than null.
    if (content != null) {
      return content;
    }
    if (contentBuffer != null) {
      return contentBuffer.toString();
    }
    return "";
  }

  public byte[] getContentAsByte() {
    return output;
  }
  // getters

  /**
   * Get the length of the content in string or byte output form.
   * @returns the length, or -1 if the string or byte output is null
   */
  public int getContentLength() {
    // Same order as getContentAsString. -1 means nothing is loaded, which keeps it apart from
    // loaded but empty content (0).
    if (content != null) {
      return content.length();
    } else if (contentBuffer != null) {
      return contentBuffer.length();
    } else if (output != null) {
      return output.length;
    } else {
      return -1;
    }
  }
  // getters

  public String getMIMEType() {
    return MIMEType;
  }
  // asynch protocol methods

  public int load(Controller controller, boolean startOver, boolean asString, boolean isDisconnected) {
    // The mode is recorded before the cache check, so opCompleted reads the mode of the most
    // recent load call.
    this.isDisconnected = isDisconnected;
    if (isCached()) {
      return 0;
    }

    // Returns 1 when a server request has been queued and 0 when the content is already cached and
    // no reply will follow.
    controller.getRequest().startOp(this, Request.LOADOTHERMESSAGEPART,
            new Serializable[]{getRef(), new Boolean(asString), new Boolean(this.isDisconnected)});
    return 1;
  }

  public void opCompleted(Controller controller, int code, Serializable[] in, Serializable[] out) {
    try {
      // Cleared on every reply, so a string reply switches a part that held bytes back to string
      // mode.
      isByteOutput = false;
      switch (code) {
        case Request.LOADOTHERMESSAGEPART:
          byte updatedFlags = ((Byte) out[0]).byteValue();
          // In disconnected mode the content is kept only when out[2] is true. The flags are still
          // updated and listeners still notified either way.
          if (isDisconnected && ((Boolean)out[2]).booleanValue()) {
            if (out[1] instanceof String) {
              content = (String) out[1];
            } else if (out[1] instanceof StringBuffer) {
              contentBuffer = (StringBuffer) out[1];
            } else {
              isByteOutput = true;
              output = (byte[]) out[1];
            }
          } else if (!isDisconnected) {
            if (out[1] instanceof String) {
              content = (String) out[1];
            } else if (out[1] instanceof StringBuffer) {
              contentBuffer = (StringBuffer) out[1];
            } else {
              isByteOutput = true;
              output = (byte[]) out[1];
            }
          }
          // traverse tree up to the root message
          MessagePart root = this;
          // The top of the parent chain must be a Message. Otherwise the cast throws and is caught
          // below.
          while (root.parent != null) {
            root = root.parent;
          }
          Message message = (Message) root;
          if (message != null) {
            message.updateFlags(controller, updatedFlags);
          }
          controller.messagePartUpdated(this);
          break;
      }
    } catch (Exception e) {
      // Failures are only printed. The caller gets no signal and listeners are not notified.
      e.printStackTrace();
    }
  }
}
