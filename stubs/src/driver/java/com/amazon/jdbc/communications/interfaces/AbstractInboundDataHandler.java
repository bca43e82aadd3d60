package com.amazon.jdbc.communications.interfaces;

import com.amazon.jdbc.communications.InboundMessagesPipeline;
import com.amazon.jdbc.communications.MessagesContainer;
import com.amazon.jdbc.communications.exceptions.InboundErrorMessage;
import com.amazon.jdbc.communications.exceptions.MessagesFrameworkMessageKey;
import com.amazon.support.ILogger;
import com.amazon.support.LogUtilities;
import com.amazon.support.exceptions.ErrorException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for the driver framework's inbound data handler base. It reads the socket into a
 * buffer and hands the bytes to read(), which cuts them into messages and adds each to the current
 * pipeline. Pipelines are served in the order they were registered (the order the requests were
 * sent); removeCurrentContainer moves on to the next one. When the socket closes, every waiting
 * container gets an InboundErrorMessage and every pipeline's socket-close listeners are told.
 */
public abstract class AbstractInboundDataHandler
{
    protected InboundMessagesPipeline m_currentPipeline;
    protected int m_filterLevel;
    protected int m_nMode;

    private final ILogger m_logger;
    private final Queue<MessagesContainer> m_containers = new ConcurrentLinkedQueue<MessagesContainer>();
    private final Set<InboundMessagesPipeline> m_pipelines =
        Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<InboundMessagesPipeline, Boolean>()));
    private MessagesContainer m_currentContainer;
    private ReadableByteChannel m_channel;
    private ByteBuffer m_readBuffer = ByteBuffer.allocate(8192);
    private ErrorException m_socketError;

    public AbstractInboundDataHandler(ILogger log, int nMode, int filterLevel)
    {
        m_logger = log;
        m_nMode = nMode;
        m_filterLevel = filterLevel;
    }

    /**
     * Cuts as many messages from the buffer (in read mode) as it holds; leaves it in write mode.
     */
    public abstract void read(ByteBuffer readBuffer) throws ErrorException;

    public abstract boolean isOpenOperation();

    public void setChannel(ReadableByteChannel channel)
    {
        m_channel = channel;
    }

    /**
     * Registers the pipeline's current container as the target of the replies to the request
     * about to be sent.
     */
    public void addPipeline(InboundMessagesPipeline pipeline)
    {
        MessagesContainer container = pipeline.getCurrentMessagesContainer();
        m_pipelines.add(pipeline);
        container.setSource(this);
        if (null != m_socketError)
        {
            container.add(new InboundErrorMessage(m_socketError));
            container.setComplete();
            return;
        }
        m_containers.add(container);
    }

    /**
     * Reads once from the socket and processes what arrived. A closed socket ends every waiting
     * container with an error.
     */
    public synchronized void fill() throws ErrorException
    {
        if (null != m_socketError)
        {
            socketClosed(m_socketError);
            return;
        }
        if (!m_readBuffer.hasRemaining())
        {
            ByteBuffer bigger = ByteBuffer.allocate(m_readBuffer.capacity() * 2);
            m_readBuffer.flip();
            bigger.put(m_readBuffer);
            m_readBuffer = bigger;
        }
        int count;
        try
        {
            count = m_channel.read(m_readBuffer);
        }
        catch (IOException e)
        {
            socketClosed(connectionError(e.toString()));
            return;
        }
        if (count < 0)
        {
            socketClosed(connectionError("end of stream"));
            return;
        }
        m_readBuffer.flip();
        read(m_readBuffer);
    }

    private ErrorException connectionError(String detail)
    {
        return new ErrorException("08006", 1001, "The connection to the server was closed: " + detail,
            MessagesFrameworkMessageKey.SOCKET_CLOSED.name(), new String[] { detail });
    }

    private void socketClosed(ErrorException ex)
    {
        m_socketError = ex;
        try
        {
            m_channel.close();
        }
        catch (IOException e)
        {
            LogUtilities.logDebug(e, m_logger);
        }
        MessagesContainer container;
        while (null != (container = m_containers.poll()))
        {
            container.add(new InboundErrorMessage(ex));
            container.setComplete();
        }
        m_currentContainer = null;
        m_currentPipeline = null;
        InboundMessagesPipeline[] pipelines;
        synchronized (m_pipelines)
        {
            pipelines = m_pipelines.toArray(new InboundMessagesPipeline[0]);
            m_pipelines.clear();
        }
        for (InboundMessagesPipeline pipeline : pipelines)
        {
            pipeline.socketClosed(ex);
        }
    }

    /**
     * Closes the current pipeline's operation.
     */
    public void closeOperation()
    {
        if (null != m_currentPipeline)
        {
            m_currentPipeline.closeCurrentOperation();
        }
    }

    /**
     * Makes the oldest registered container current if none is; false when none is registered.
     */
    protected boolean validateCurrentPipeline()
    {
        if (null == m_currentContainer)
        {
            m_currentContainer = m_containers.peek();
        }
        m_currentPipeline = (null == m_currentContainer) ? null : m_currentContainer.getPipeline();
        return null != m_currentPipeline;
    }

    /**
     * The current container has all its messages; the next ones go to the following container.
     */
    public void removeCurrentContainer()
    {
        MessagesContainer container = (null != m_currentContainer) ? m_currentContainer : m_containers.peek();
        if (null != container)
        {
            m_containers.remove(container);
            container.setComplete();
        }
        m_currentContainer = null;
        m_currentPipeline = null;
    }

    /**
     * Adds the message to the current pipeline. With none waiting the message is dropped and
     * logged (as an error when isError is set).
     */
    protected void addToPipeline(IInboundMessage msg, boolean isError)
    {
        if (!validateCurrentPipeline())
        {
            String text = "No pipeline waits for " + msg;
            if (isError)
            {
                LogUtilities.logError(text, m_logger);
            }
            else
            {
                LogUtilities.logDebug(text, m_logger);
            }
            return;
        }
        m_currentContainer.add(msg);
        m_currentPipeline.m_totalMessageCount++;
    }
}
