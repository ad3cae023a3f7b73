/*
 * Registers a creator for each of the three message types, keyed by its typeId, and overrides
 * setSessionId with an empty body.
 */
package com.quatano.utils.message;

import FennoLio.JMF2.AbstractMsgBuilder;

public class MsgBuilder extends AbstractMsgBuilder {
    public MsgBuilder() {
        creators.put(PairMsg.typeId, new PairMsgCreator(this));
        creators.put(TextBytesMsg.typeId, new TextBytesMsgCreator(this));
        creators.put(StringPairMsg.typeId, new StringPairMsgCreator(this));
    }

    @Override
    public void setSessionId(String id) {
    }
}
