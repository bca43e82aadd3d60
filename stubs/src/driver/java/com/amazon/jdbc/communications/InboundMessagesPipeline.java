package com.amazon.jdbc.communications;

import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.jdbc.communications.interfaces.SocketCloseListener;
import com.amazon.support.ILogger;
import com.amazon.support.IWarningListener;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stands in for the driver framework's inbound messages pipeline: the receiving end of the replies
 * to one statement. Each operation (one round of requests) gets a message container; the data
 * handler fills the containers in the order the requests were sent, and the reader takes the
 * messages of the current one, blocking while the socket has not delivered them yet. Each message
 * taken is passed to handleMessage.
 */
public abstract class InboundMessagesPipeline
{
    protected String m_query;
    protected int m_nRowMode;
    protected IWarningListener m_warningListener;
    protected MessagesContainer m_currentMessagesContainer;
    /**
     * Containers of earlier operations whose replies were still arriving when a new operation was
     * opened, oldest first.
     */
    protected Queue<MessagesContainer> m_messageContainersQueue = new ConcurrentLinkedQueue<MessagesContainer>();
    public int m_totalMessageCount;
    public int m_currentMessageCount;
    public IInboundMessage m_peekedMessage;
    /**
     * Set once the socket under this pipeline has closed.
     */
    public AtomicBoolean m_close = new AtomicBoolean(false);

    private final ILogger m_logger;
    private final List<SocketCloseListener> m_socketCloseListeners = new CopyOnWriteArrayList<SocketCloseListener>();
    private volatile boolean m_operationOpen;

    protected InboundMessagesPipeline(int nRowMode, ILogger log, IWarningListener warningListener)
    {
        m_nRowMode = nRowMode;
        m_logger = log;
        m_warningListener = warningListener;
    }

    /**
     * Handles one message taken from the pipeline.
     */
    protected abstract boolean handleMessage(IInboundMessage msg) throws ErrorException;

    /**
     * Starts a new operation with an empty container. The current container is kept in the queue
     * if the handler is still filling it.
     */
    public void openCurrentOperation()
    {
        if (   null != m_currentMessagesContainer
            && m_currentMessagesContainer.isRegistered()
            && !m_currentMessagesContainer.isComplete())
        {
            m_messageContainersQueue.add(m_currentMessagesContainer);
        }
        m_currentMessagesContainer = new MessagesContainer(this);
        m_operationOpen = true;
    }

    public void closeCurrentOperation()
    {
        m_operationOpen = false;
    }

    public boolean hasOpenOperation()
    {
        return m_operationOpen;
    }

    /**
     * The container that the next replies for this pipeline go to.
     */
    public MessagesContainer getCurrentMessagesContainer()
    {
        return m_currentMessagesContainer;
    }

    /**
     * Takes messages of the current operation and hands each to handleMessage until one of class
     * cl (any class when cl is null) has been handled. Returns false when the operation ends
     * first; an operation whose container is complete and empty is closed here.
     */
    public boolean getNextMessageOfClass(Class cl, int timeoutMS) throws ErrorException
    {
        while (hasOpenOperation())
        {
            IInboundMessage msg = m_peekedMessage;
            m_peekedMessage = null;
            if (null == msg)
            {
                msg = m_currentMessagesContainer.next(timeoutMS);
            }
            if (null == msg)
            {
                closeCurrentOperation();
                return false;
            }
            m_currentMessageCount++;
            handleMessage(msg);
            if (null == cl || cl.isInstance(msg))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The number of operations (portals) whose replies are not all taken yet.
     */
    public int getPortalCount()
    {
        return m_messageContainersQueue.size() + (hasOpenOperation() ? 1 : 0);
    }

    /**
     * Finishes the oldest operation still pending: an earlier one's remaining replies are read and
     * dropped, the current one's are read through handleMessage. Errors are logged, not thrown.
     */
    public void closeBatch(int batch)
    {
        try
        {
            MessagesContainer earlier = m_messageContainersQueue.poll();
            if (null != earlier)
            {
                while (null != earlier.next(0))
                {
                }
                return;
            }
            while (getNextMessageOfClass(null, 0))
            {
            }
        }
        catch (ErrorException ex)
        {
            LogUtilities.logError("Closing batch " + batch + ": " + ex.getMessage(), m_logger);
        }
    }

    public void setNRowMode(int nRowMode)
    {
        m_nRowMode = nRowMode;
    }

    public void addSocketCloseListener(SocketCloseListener listener)
    {
        if (!m_socketCloseListeners.contains(listener))
        {
            m_socketCloseListeners.add(listener);
        }
    }

    public void removeSocketCloseListener(SocketCloseListener listener)
    {
        m_socketCloseListeners.remove(listener);
    }

    /**
     * Called by the data handler when the socket has closed.
     */
    public void socketClosed(ErrorException ex)
    {
        m_close.set(true);
        for (SocketCloseListener listener : m_socketCloseListeners)
        {
            listener.socketClosed(ex);
        }
    }
}
