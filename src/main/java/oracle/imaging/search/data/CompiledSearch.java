/*
 * Abstract base whose one contract is to report whether it is the default search.
 */
package oracle.imaging.search.data;

public abstract class CompiledSearch
{
    public abstract boolean isDefaultSearch ();
}
