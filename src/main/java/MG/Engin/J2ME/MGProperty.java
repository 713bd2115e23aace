/*
 * Holds a public array of property strings and nothing else.
 */
package MG.Engin.J2ME;

public abstract class MGProperty {
    public String[] property;
}
