package config;

/** capabilities.ProcessorCapabilities under the name some processors use. */
public class ProcessorCapabilities extends capabilities.ProcessorCapabilities {
    public ProcessorCapabilities(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5,
                                 boolean restricted, boolean flag7, boolean flag8) {
        super(flag1, flag2, flag3, flag4, flag5, restricted, flag7, flag8);
    }
}
