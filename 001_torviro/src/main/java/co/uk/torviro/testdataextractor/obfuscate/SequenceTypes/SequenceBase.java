package co.uk.torviro.testdataextractor.obfuscate.SequenceTypes;

/**
 * Common base of the sequence types. It adds nothing to the Sequence interface: each subclass
 * supplies the five sequence methods and may override the column name and value domain defaults.
 */
public abstract class SequenceBase implements Sequence {
}
