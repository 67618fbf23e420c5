/*
 * Plain event record whose fields are set by the constructor and read through getters. EventJson
 * reads every field when it builds a payload.
 */
package app.event.payload;

import com.bytedance.a.a.a;
import com.bytedance.a.a.b;
import com.bytedance.a.a.c_2;

public class EventData {
  public long time;
  public a actionType;
  public String name;
  public String tag;
  public b valueType;
  public c_2 labelType;
  public long value;

  /**
   * The action comes sixth, after the label type, unlike the field order, so positional callers
   * must follow this parameter list.
   */
  public EventData(long time, String eventName, String eventTag, b valueType,
                   c_2 eventLabel, a action, long eventValue) {
    this.time = time;
    this.name = eventName;
    this.tag = eventTag;
    this.valueType = valueType;
    this.labelType = eventLabel;
    this.actionType = action;
    this.value = eventValue;
  }

  public String getTag() {
    return tag;
  }

  public long getTime() {
    return time;
  }

  public a getActionType() {
    return actionType;
  }

  public String getName() {
    return name;
  }

  public c_2 getLabelType() {
    return labelType;
  }

  public long getValue() {
    return value;
  }

  public b getValueType() {
    return valueType;
  }
}
