package app.expr.parse.matcher.nodes;

import java.util.Deque;
import java.util.Map;

import org.json.JSONObject;

import app.expr.parse.Expression;
import app.expr.parse.ExpressionNode;
import app.expr.parse.matcher.TokenMatcher;
import app.expr.parse.value.ExprValue;

// Rule of the round brackets: "(" opens a group, ")" closes a group or a call. In the tree a group holds the one
// expression between its brackets and evaluates to it.
public class GroupNode implements NodeRule, ExpressionNode {
    public ExprValue kind;
    public Expression inner;

    public GroupNode() {
    }

    GroupNode(ExprValue kind) {
        this.kind = kind;
    }

    @Override
    public int parse(String src, int index, Deque<Expression> nodes, TokenMatcher next) {
        char c = src.charAt(index);
        if (c != '(' && c != ')') {
            return next.match(src, index, nodes);
        }
        nodes.push(new GroupNode(c == '(' ? ExprValue.GROUP : ExprValue.CLOSE));
        return index + 1;
    }

    @Override
    public void addLeft(Expression node) {
        inner = node;
    }

    @Override
    public void addRight(Expression node) {
        inner = node;
    }

    @Override
    public void addChild(Expression node) {
        inner = node;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> map) {
        return inner.evaluate(map);
    }

    @Override
    public ExprValue getResult() {
        return kind;
    }

    @Override
    public String getSource() {
        return kind == ExprValue.GROUP ? "(" : ")";
    }
}
