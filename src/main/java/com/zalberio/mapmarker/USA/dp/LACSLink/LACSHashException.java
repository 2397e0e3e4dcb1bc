/*
 * A checked exception type that declares no members of its own.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

public class LACSHashException extends Exception
{
}
