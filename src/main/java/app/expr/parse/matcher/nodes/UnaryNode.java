/*
 * Decides from the node pushed just before whether "!" or "-" is a prefix operator, pushes a node
 * for it, and on evaluation applies it to the single operand the tree gives it.
 */
package app.expr.parse.matcher.nodes;

import java.util.Deque;
import java.util.Map;

import org.json.JSONObject;

import app.expr.parse.Expression;
import app.expr.parse.ExpressionNode;
import app.expr.parse.matcher.TokenMatcher;
import app.expr.parse.value.ExprValue;

// Rule and node of a prefix operator: "!" (not "!=") anywhere, "-" where no value stands before it
// (else it is the binary minus). Evaluates to the negation of its operand.
public class UnaryNode implements NodeRule, ExpressionNode {
    public char operator;
    public Expression operand;

    public UnaryNode() {
    }

    UnaryNode(char operator) {
        this.operator = operator;
    }

    @Override
    public int parse(String src, int index, Deque<Expression> nodes, TokenMatcher next) {
        char c = src.charAt(index);
        Expression before = nodes.peek();
        // The top of the stack is the last node pushed, and blanks push nothing. After a value or
        // a closing bracket "-" is binary, as in "a - 1" or "(1) - 2"; at the start or after an
        // operator or "(" it is prefix, as in "-1" or "(-x)".
        boolean prefix = before == null
                || before.getResult() != ExprValue.VALUE && before.getResult() != ExprValue.CLOSE;
        if ((c == '!' && !src.startsWith("!=", index)) || (c == '-' && prefix)) {
            nodes.push(new UnaryNode(c));
            return index + 1;
        }
        return next.match(src, index, nodes);
    }

    @Override
    public void addLeft(Expression node) {
        operand = node;
    }

    @Override
    public void addRight(Expression node) {
        operand = node;
    }

    @Override
    public void addChild(Expression node) {
        operand = node;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> map) {
        Object value = operand.evaluate(map);
        if (operator == '!') {
            // Anything but Boolean.TRUE, null included, negates to true.
            return !Boolean.TRUE.equals(value);
        }
        Number number = (Number) value;
        // Long and Integer negate to a Long, other numbers to a Double; a value that is not a
        // number throws ClassCastException.
        return BinaryNode.integral(number) ? (Object) (-number.longValue()) : (Object) (-number.doubleValue());
    }

    @Override
    public ExprValue getResult() {
        return ExprValue.UNARY;
    }

    @Override
    public String getSource() {
        return String.valueOf(operator);
    }
}
