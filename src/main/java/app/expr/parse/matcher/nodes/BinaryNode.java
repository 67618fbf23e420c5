/*
 * Recognises the infix operators in the source and, once the tree has given it both operands,
 * computes the operation. parse pushes a node carrying the operator's precedence, ExpressionTree
 * hangs the two operands on it, and evaluate runs against the map of JSON objects each time the
 * expression is evaluated.
 */
package app.expr.parse.matcher.nodes;

import java.util.Deque;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import app.expr.parse.Expression;
import app.expr.parse.ExpressionNode;
import app.expr.parse.matcher.TokenMatcher;
import app.expr.parse.value.ExprValue;

// Rule and node of an infix operator. Evaluates its two operands: whole numbers give a Long, others a Double;
// "+" with a string joins text; "==" compares numbers by value; "&&" and "||" stop early.
public class BinaryNode implements NodeRule, ExpressionNode {
    // The longer operators first, so that "<=" is not read as "<".
    private static final String[] OPERATORS = {"||", "&&", "==", "!=", "<=", ">=", "<", ">", "+", "-", "*", "/", "%"};
    /**
     * Precedence by position in OPERATORS: 1 for ||, 2 for &&, 3 for == and !=, 4 for the
     * comparisons, 5 for + and -, 6 for *, / and %; a higher number binds tighter.
     */
    private static final int[] PRECEDENCE = {1, 2, 3, 3, 4, 4, 4, 4, 5, 5, 6, 6, 6};

    public String operator;
    public int precedence;
    public Expression left;
    public Expression right;

    public BinaryNode() {
    }

    BinaryNode(String operator, int precedence) {
        this.operator = operator;
        this.precedence = precedence;
    }

    static boolean integral(Number number) {
        // Only Long and Integer count as whole, so a Double operand such as 2.0 makes the result a
        // Double.
        return number instanceof Long || number instanceof Integer;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            // Numbers compare as doubles, so 2 == 2.0 is true; other values go by equals, where
            // null equals only null.
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    @Override
    public int parse(String src, int index, Deque<Expression> nodes, TokenMatcher next) {
        for (int i = 0; i < OPERATORS.length; i++) {
            // The first match wins, and the order of OPERATORS makes that the longest operator at
            // this index.
            if (src.startsWith(OPERATORS[i], index)) {
                nodes.push(new BinaryNode(OPERATORS[i], PRECEDENCE[i]));
                return index + OPERATORS[i].length();
            }
        }
        return next.match(src, index, nodes);
    }

    @Override
    public void addLeft(Expression node) {
        left = node;
    }

    @Override
    public void addRight(Expression node) {
        right = node;
    }

    @Override
    public void addChild(Expression node) {
        // Fills left first, then right; any later call overwrites right.
        if (left == null) {
            left = node;
        } else {
            right = node;
        }
    }

    @Override
    public Object evaluate(Map<String, JSONObject> map) {
        Object a = left.evaluate(map);
        if (operator.equals("&&")) {
            // The right side is evaluated only when the left leaves the result open, and any value
            // but Boolean.TRUE counts as false.
            return Boolean.TRUE.equals(a) && Boolean.TRUE.equals(right.evaluate(map));
        }
        if (operator.equals("||")) {
            return Boolean.TRUE.equals(a) || Boolean.TRUE.equals(right.evaluate(map));
        }
        Object b = right.evaluate(map);
        if (operator.equals("==")) {
            return same(a, b);
        }
        if (operator.equals("!=")) {
            return !same(a, b);
        }
        if (operator.equals("+") && (a instanceof String || b instanceof String)) {
            // When either side is a string the sides join as text, e.g. "n=" + 3 gives "n=3", and
            // a null side prints as "null".
            return String.valueOf(a) + b;
        }
        // Past this point both sides must be numbers: another type throws ClassCastException, and
        // null throws NullPointerException when its value is read.
        Number x = (Number) a;
        Number y = (Number) b;
        boolean whole = integral(x) && integral(y);
        switch (operator) {
            case "<":
                return x.doubleValue() < y.doubleValue();
            case ">":
                return x.doubleValue() > y.doubleValue();
            case "<=":
                return x.doubleValue() <= y.doubleValue();
            case ">=":
                return x.doubleValue() >= y.doubleValue();
            case "+":
                return whole ? (Object) (x.longValue() + y.longValue()) : (Object) (x.doubleValue() + y.doubleValue());
            case "-":
                return whole ? (Object) (x.longValue() - y.longValue()) : (Object) (x.doubleValue() - y.doubleValue());
            case "*":
                return whole ? (Object) (x.longValue() * y.longValue()) : (Object) (x.doubleValue() * y.doubleValue());
            case "/":
                // Whole operands divide as longs, e.g. 7 / 2 gives 3 and division by zero throws
                // ArithmeticException; 7 / 2.0 gives 3.5.
                return whole ? (Object) (x.longValue() / y.longValue()) : (Object) (x.doubleValue() / y.doubleValue());
            default:
                // Reached only by "%", the one operator left.
                return whole ? (Object) (x.longValue() % y.longValue()) : (Object) (x.doubleValue() % y.doubleValue());
        }
    }

    @Override
    public ExprValue getResult() {
        return ExprValue.BINARY;
    }

    @Override
    public String getSource() {
        return operator;
    }
}
