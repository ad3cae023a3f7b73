/*
 * Supplies a new, empty TextBytesMsg on each create call and keeps the builder that registered it.
 */
package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;

class TextBytesMsgCreator implements IMsgCreator
{
    final MsgBuilder builder;

    TextBytesMsgCreator(MsgBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public IMsg create()
    {
        return new TextBytesMsg();
    }
}
