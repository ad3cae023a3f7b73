/*
 * Places each source on the first selector in the list that is not busy, and otherwise creates a
 * new selector, starts it on the thread pool and places the source there. The list only grows; a
 * stopped selector stays in it but reports itself busy, so it is skipped.
 */
package FennoLio.RUTP.NIO;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class NioSelectorPool implements ISelectorPool {
    private final ExecutorService threadPool;
    private final ArrayList<IRunnableSelector> selectors = new ArrayList<IRunnableSelector>();
    private final IRunnableSelectorFactory selectorFactory;

    public NioSelectorPool(ExecutorService threadPool, IRunnableSelectorFactory selectorFactory) {
        this.threadPool = threadPool;
        this.selectorFactory = selectorFactory;
    }

    @Override
    public ISelector register(ISelectable channel) {
        // Holding the list lock across both the scan and the creation keeps concurrent
        // registrations from racing on the list.
        synchronized (selectors) {
            for (IRunnableSelector sp : selectors) {
                if (!sp.isBusy()) {
                    sp.register(channel);
                    return sp;
                }
            }

            // not found and create
            IRunnableSelector sp = selectorFactory.create();
            selectors.add(sp);

            // register may run before the pool thread starts the loop, because it only queues the
            // source.
            threadPool.submit(sp);
            sp.register(channel);

            return sp;
        }
    }
}
