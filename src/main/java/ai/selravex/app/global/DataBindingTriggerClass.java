package ai.selravex.app.global;

/**
 * Empty marker class for the data binding annotation processor.
 */
public class DataBindingTriggerClass {
}
