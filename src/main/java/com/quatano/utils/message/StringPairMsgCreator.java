/*
 * Supplies a new, empty StringPairMsg on each create call and keeps the builder that registered
 * it.
 */
package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;

class StringPairMsgCreator implements IMsgCreator
{
    final MsgBuilder builder;

    StringPairMsgCreator(MsgBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public IMsg create()
    {
        return new StringPairMsg();
    }
}
