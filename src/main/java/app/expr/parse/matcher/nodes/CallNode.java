/*
 * Recognises a call as a name directly followed by "(" and consumes that bracket too, so the node
 * itself opens the bracket that ExpressionTree closes at ")", filling arguments with the
 * expressions in between. Evaluation returns the largest or the smallest argument.
 */
package app.expr.parse.matcher.nodes;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.expr.parse.Expression;
import app.expr.parse.ExpressionNode;
import app.expr.parse.matcher.TokenMatcher;
import app.expr.parse.value.ExprValue;

// Rule and node of a function call: a name followed at once by "(". Its arguments run up to the ")" that closes
// it. The functions are max and min over numbers; another name fails when it is evaluated.
public class CallNode implements NodeRule, ExpressionNode {
    public String name;
    /**
     * Kept in source order; addLeft puts a node first.
     */
    public List<Expression> arguments = new ArrayList<Expression>();

    public CallNode() {
    }

    CallNode(String name) {
        this.name = name;
    }

    @Override
    public int parse(String src, int index, Deque<Expression> nodes, TokenMatcher next) {
        String word = OperandNode.word(src, index);
        int end = index + word.length();
        // A leading digit is left to the number rule, and a name with a blank before "(" is not a
        // call.
        if (word.isEmpty() || Character.isDigit(word.charAt(0)) || !src.startsWith("(", end)) {
            return next.match(src, index, nodes);
        }
        nodes.push(new CallNode(word));
        // One past the "(", e.g. "max(" at index 0 returns 4.
        return end + 1;
    }

    @Override
    public void addLeft(Expression node) {
        arguments.add(0, node);
    }

    @Override
    public void addRight(Expression node) {
        arguments.add(node);
    }

    @Override
    public void addChild(Expression node) {
        arguments.add(node);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> map) {
        if (!name.equals("max") && !name.equals("min")) {
            throw new IllegalArgumentException("unknown function: " + name);
        }
        Number best = null;
        for (Expression argument : arguments) {
            Number number = (Number) argument.evaluate(map);
            // On a tie the earlier argument stays, and the result keeps its own type, e.g. max(1,
            // 2.5, 2) gives the Double 2.5.
            if (best == null || (name.equals("max") ? number.doubleValue() > best.doubleValue()
                    : number.doubleValue() < best.doubleValue())) {
                best = number;
            }
        }
        // With no arguments, as in "max()", the result is null.
        return best;
    }

    @Override
    public ExprValue getResult() {
        return ExprValue.CALL;
    }

    @Override
    public String getSource() {
        return name;
    }
}
