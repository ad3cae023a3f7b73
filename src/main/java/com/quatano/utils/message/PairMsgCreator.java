/*
 * Supplies a new, empty PairMsg on each create call and keeps the builder it was registered with.
 */
package com.quatano.utils.message;

import FennoLio.JMF2.IMsg;
import FennoLio.JMF2.IMsgCreator;

class PairMsgCreator implements IMsgCreator
{
    final MsgBuilder builder;

    PairMsgCreator(MsgBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public IMsg create()
    {
        return new PairMsg();
    }
}
