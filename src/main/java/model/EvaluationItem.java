package model;

import java.util.ArrayList;
import java.util.List;

/** One score of an evaluation: its name, value, the tags offered with it and what it requires. */
public class EvaluationItem {
    private String name;
    private int value;
    private List<String> tags = new ArrayList<>();
    private int tagRequired;
    private int remarkRequired;

    public EvaluationItem(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /** 1: at least one tag must be chosen. */
    public int getTagRequired() {
        return tagRequired;
    }

    public void setTagRequired(int tagRequired) {
        this.tagRequired = tagRequired;
    }

    /** 1: a remark must be written. */
    public int getRemarkRequired() {
        return remarkRequired;
    }

    public void setRemarkRequired(int remarkRequired) {
        this.remarkRequired = remarkRequired;
    }
}
