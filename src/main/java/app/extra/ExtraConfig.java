package app.extra;

import java.io.Serializable;

/** Extra options serialized with AppSettings (AppSettings.trackingSender). */
public class ExtraConfig implements Serializable {
}
