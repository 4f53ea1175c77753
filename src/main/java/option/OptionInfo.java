package option;

/** The options a service message may carry (ServiceMessage.getOptionInfo); no message fills it yet. */
public final class OptionInfo {
}
