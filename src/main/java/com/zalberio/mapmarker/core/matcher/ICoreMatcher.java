/*
 * Gets and sets a matcher handler; the IMatcher itself has only a setter.
 */
package com.zalberio.mapmarker.core.matcher;

public interface ICoreMatcher
{

    IMatcherHandler getMatcherHandler();

    void setMatcherHandler(IMatcherHandler matcherHandler);

    void setMatcher(IMatcher matcher);
}
