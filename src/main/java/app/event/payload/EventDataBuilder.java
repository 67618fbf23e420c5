/*
 * Collects event fields through chained setters, each returning this same builder, and copies the
 * current values into a new EventData in build().
 */
package app.event.payload;

import com.bytedance.a.a.a;
import com.bytedance.a.a.b;
import com.bytedance.a.a.c_2;

public class EventDataBuilder {

  /**
   * The defaults are time and value 0, an empty name and tag, NO_VALUE for both types and CLICK as
   * the action, so build() works with no setter called.
   */
  public long time = 0l;
  public String name = "";
  public String tag = "";
  public b valueType = b.NO_VALUE;
  public c_2 labelType = c_2.NO_VALUE;
  public a actionType = a.CLICK;
  public long value = 0l;

  public EventDataBuilder setValueType(b valueType) {
    this.valueType = valueType;
    return this;
  }

  public EventDataBuilder setTime(long time) {
    this.time = time;
    return this;
  }

  /**
   * Each call creates a fresh EventData, so the builder can be reused and later setters leave
   * earlier results unchanged.
   */
  public EventData build() {
    return new EventData(time, name, tag, valueType, labelType, actionType, value);
  }

  public EventDataBuilder setActionType(a actionType) {
    this.actionType = actionType;
    return this;
  }

  public EventDataBuilder setName(String name) {
    this.name = name;
    return this;
  }

  public EventDataBuilder setTag(String tag) {
    this.tag = tag;
    return this;
  }

  public EventDataBuilder setValue(long value) {
    this.value = value;
    return this;
  }

  public EventDataBuilder setLabelType(c_2 labelType) {
    this.labelType = labelType;
    return this;
  }
}
