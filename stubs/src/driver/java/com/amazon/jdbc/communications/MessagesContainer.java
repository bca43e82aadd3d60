package com.amazon.jdbc.communications;

import com.amazon.jdbc.communications.interfaces.AbstractInboundDataHandler;
import com.amazon.jdbc.communications.interfaces.IInboundMessage;
import com.amazon.support.exceptions.ErrorException;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for the driver framework's message container: the messages of one operation of a
 * pipeline, in arrival order. The data handler fills it until it is complete; a reader that finds
 * it empty makes the handler read more from the socket.
 */
public class MessagesContainer
{
    private final Queue<IInboundMessage> m_messages = new ConcurrentLinkedQueue<IInboundMessage>();
    private final InboundMessagesPipeline m_pipeline;
    private volatile AbstractInboundDataHandler m_source;
    private volatile boolean m_complete;

    public MessagesContainer(InboundMessagesPipeline pipeline)
    {
        m_pipeline = pipeline;
    }

    public InboundMessagesPipeline getPipeline()
    {
        return m_pipeline;
    }

    /**
     * Called by the data handler when it takes this container as the target of the next replies.
     */
    public void setSource(AbstractInboundDataHandler source)
    {
        m_source = source;
    }

    public boolean isRegistered()
    {
        return null != m_source;
    }

    public void add(IInboundMessage msg)
    {
        m_messages.add(msg);
    }

    /**
     * No message will be added any more.
     */
    public void setComplete()
    {
        m_complete = true;
    }

    public boolean isComplete()
    {
        return m_complete;
    }

    /**
     * True if a message has arrived and is not taken yet; does not read from the socket.
     */
    public boolean hasNext()
    {
        return !m_messages.isEmpty();
    }

    /**
     * The next message, reading from the socket while none has arrived; null once the container is
     * complete and empty, or if it was never handed to a data handler. The wait is bounded by the
     * socket's own read timeout, so timeoutMS is not used to cut it short.
     */
    public IInboundMessage next(int timeoutMS) throws ErrorException
    {
        while (m_messages.isEmpty() && !m_complete && null != m_source)
        {
            m_source.fill();
        }
        return m_messages.poll();
    }
}
