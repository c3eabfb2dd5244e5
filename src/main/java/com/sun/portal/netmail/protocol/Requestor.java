package com.sun.portal.netmail.protocol;

import java.io.Serializable;

/**
* Implemented by the back end objects that start operations.
* @see Request
*/
public interface Requestor {

    /**
    * Called by the Request when an operation has completed.
    * @param controller The controller the operation was started through.
    * @param opCode The operation code passed to startOp.
    * @param requestData The data passed to startOp.
    * @param responseData The server's reply.
    */
    public void opCompleted(Controller controller, int opCode, Serializable[] requestData, Serializable[] responseData);

}
