package app.expr.parse.matcher.nodes;

import java.util.Deque;
import java.util.Map;

import org.json.JSONObject;

import app.expr.parse.Expression;
import app.expr.parse.matcher.TokenMatcher;
import app.expr.parse.value.ExprValue;

// Rule and node of a variable, a dotted path such as "a.b": evaluates to the value at that path in the JSON of the
// map entry named by its first part, else in the one under "default_key"; a missing value is null.
// As the chain's first rule it also skips blanks between nodes.
public class OperandNode implements NodeRule, Expression {
    public String path;

    public OperandNode() {
    }

    OperandNode(String path) {
        this.path = path;
    }

    // The name (letters, digits, '_', '$', '.') that starts at index, or "".
    static String word(String src, int index) {
        int end = index;
        while (end < src.length() && (Character.isLetterOrDigit(src.charAt(end)) || "_$.".indexOf(src.charAt(end)) >= 0)) {
            end++;
        }
        return src.substring(index, end);
    }

    @Override
    public int parse(String src, int index, Deque<Expression> nodes, TokenMatcher next) {
        int end = index;
        while (end < src.length() && Character.isWhitespace(src.charAt(end))) {
            end++;
        }
        if (end > index) {
            return end;
        }
        String name = word(src, index);
        end = index + name.length();
        if (name.isEmpty() || Character.isDigit(name.charAt(0)) || ConstNode.WORDS.contains(name)
                || src.startsWith("(", end)) {
            return next.match(src, index, nodes);
        }
        nodes.push(new OperandNode(name));
        return end;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> map) {
        String[] keys = path.split("\\.");
        Object value = map.get("default_key");
        int i = 0;
        if (map.containsKey(keys[0])) {
            value = map.get(keys[0]);
            i = 1;
        }
        for (; i < keys.length && value instanceof JSONObject; i++) {
            value = ((JSONObject) value).opt(keys[i]);
        }
        return i < keys.length || value == JSONObject.NULL ? null : value;
    }

    @Override
    public ExprValue getResult() {
        return ExprValue.VALUE;
    }

    @Override
    public String getSource() {
        return path;
    }
}
