/*
 * Reads a literal at the index and pushes a node holding its value and its source text, or else
 * passes the index on; evaluation returns the value unchanged.
 */
package app.expr.parse.matcher.nodes;

import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.expr.parse.Expression;
import app.expr.parse.matcher.TokenMatcher;
import app.expr.parse.value.ExprValue;

// Rule and node of a constant: a number (Long, or Double with a '.'), a string in '' or "", true, false or null.
public class ConstNode implements NodeRule, Expression {
    static final List<String> WORDS = Arrays.asList("true", "false", "null");
    /**
     * Matched to WORDS by position.
     */
    private static final Object[] WORD_VALUES = {Boolean.TRUE, Boolean.FALSE, null};

    public Object value;
    public String source;

    public ConstNode() {
    }

    ConstNode(Object value, String source) {
        this.value = value;
        this.source = source;
    }

    @Override
    public int parse(String src, int index, Deque<Expression> nodes, TokenMatcher next) {
        char c = src.charAt(index);
        int end = index;
        Object value;
        if (c == '\'' || c == '"') {
            // The string ends at the next quote of the same kind, with no escapes; without one,
            // indexOf gives -1, end becomes 0 and the rule passes the index on.
            end = src.indexOf(c, index + 1) + 1;
            if (end == 0) {
                return next.match(src, index, nodes);
            }
            value = src.substring(index + 1, end - 1);
        } else if (Character.isDigit(c)) {
            // Digits and dots run together, so "12ab" yields 12 and leaves "ab"; "1.2.3" makes
            // Double.valueOf throw NumberFormatException.
            while (end < src.length() && (Character.isDigit(src.charAt(end)) || src.charAt(end) == '.')) {
                end++;
            }
            String number = src.substring(index, end);
            value = number.contains(".") ? (Object) Double.valueOf(number) : (Object) Long.valueOf(number);
        } else {
            // The whole word must match, so "trueish" is not read as true.
            int word = WORDS.indexOf(OperandNode.word(src, index));
            if (word < 0) {
                return next.match(src, index, nodes);
            }
            end = index + WORDS.get(word).length();
            value = WORD_VALUES[word];
        }
        // source keeps the quotes, as in "'ab'", for the tree's error messages.
        nodes.push(new ConstNode(value, src.substring(index, end)));
        return end;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> map) {
        return value;
    }

    @Override
    public ExprValue getResult() {
        return ExprValue.VALUE;
    }

    @Override
    public String getSource() {
        return source;
    }
}
