/*
 * Recognises "[", "]" and "," as three kinds of node through one rule; only an opened list gets
 * items, which ExpressionTree adds from between it and its "]", and evaluating it yields the
 * items' values in order.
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

// Rule of "[", "]" and the "," between the items of a list or the arguments of a call. In the tree a list holds
// its items and evaluates to a List of their values.
public class ListNode implements NodeRule, ExpressionNode {
    public ExprValue kind;
    public List<Expression> items = new ArrayList<Expression>();

    public ListNode() {
    }

    ListNode(ExprValue kind) {
        this.kind = kind;
    }

    @Override
    public int parse(String src, int index, Deque<Expression> nodes, TokenMatcher next) {
        // The position in "[]," picks the kind from the array below, e.g. "," at 2 gives
        // SEPARATOR.
        int at = "[],".indexOf(src.charAt(index));
        if (at < 0) {
            return next.match(src, index, nodes);
        }
        // "]" shares CLOSE with ")", so ExpressionTree tells the two apart by getSource.
        nodes.push(new ListNode(new ExprValue[]{ExprValue.LIST, ExprValue.CLOSE, ExprValue.SEPARATOR}[at]));
        return index + 1;
    }

    @Override
    public void addLeft(Expression node) {
        // Inserts at the front so that a node coming from the left keeps source order.
        items.add(0, node);
    }

    @Override
    public void addRight(Expression node) {
        items.add(node);
    }

    @Override
    public void addChild(Expression node) {
        items.add(node);
    }

    @Override
    public Object evaluate(Map<String, JSONObject> map) {
        // A new list on each evaluation; "[]" gives an empty one.
        List<Object> values = new ArrayList<Object>();
        for (Expression item : items) {
            values.add(item.evaluate(map));
        }
        return values;
    }

    @Override
    public ExprValue getResult() {
        return kind;
    }

    @Override
    public String getSource() {
        return kind == ExprValue.LIST ? "[" : kind == ExprValue.CLOSE ? "]" : ",";
    }
}
