package app.userinfo;

import java.util.List;

/**
 * A form the staff asks the user to fill in before or during the session: its id, title, tip and
 * fields. A field's type says how it is filled in: 2 several lines, 3 a number, 4 one choice, 5
 * several choices (options: a JSON array of {"text": ...}), 6 a date and time, 9 a phone number,
 * 10 an email address, else one line.
 */
public class InquiryForm {

    public static class FormField {
        private final long id;
        private final String name;
        private final int type;
        private final boolean required;
        private final String options;

        public FormField(long id, String name, int type, boolean required, String options) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.required = required;
            this.options = options;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isRequired() {
            return required;
        }

        public String getOptions() {
            return options;
        }
    }

    private final long id;
    private final String title;
    private final String tip;
    private final List<FormField> fields;

    public InquiryForm(long id, String title, String tip, List<FormField> fields) {
        this.id = id;
        this.title = title;
        this.tip = tip;
        this.fields = fields;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public List<FormField> getFields() {
        return fields;
    }
}
