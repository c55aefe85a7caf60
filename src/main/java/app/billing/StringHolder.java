/*
 * Immutable holder for one String value, fixed once at construction.
 */
package app.billing;

public class StringHolder
{
	public final String value;

	public StringHolder(String value)
	{
		this.value = value;
	}
}
