package com.amazon.jdbc.communications.interfaces;

/**
 * Stands in for the driver framework's inbound message marker: every message parsed from the
 * server's byte stream implements it, so the pipelines can queue and route it.
 */
public interface IInboundMessage
{
}
