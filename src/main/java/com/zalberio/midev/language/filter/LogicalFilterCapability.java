/*
 * Holds the AND, OR and NOT operators a provider accepts in logical filters. For example, {AND,
 * OR} intersected with {OR, NOT} gives a new capability of {OR}.
 */
package com.zalberio.midev.language.filter;

import java.util.Set;

/**
 * Capability used to advertise that a provider supports logical filters with these operators.
 */
public final class LogicalFilterCapability extends AbstractOperatorFilterCapability<LogicalOperator, LogicalFilterCapability>
{
    public LogicalFilterCapability(LogicalOperator... capabilities)
    {
        super(capabilities);
    }

    private LogicalFilterCapability(Set<LogicalOperator> capabilities)
    {
        super(capabilities);
    }

    /**
     * Passing no operators throws IllegalArgumentException from the base constructor.
     */
    public static LogicalFilterCapability build(LogicalOperator... capabilities)
    {
        return new LogicalFilterCapability(capabilities);
    }

    LogicalFilterCapability create(Set<LogicalOperator> capabilities)
    {
        return new LogicalFilterCapability(capabilities);
    }
}
