/*
 * Walks the matched nodes once with a shared position, by precedence climbing: expression reads an
 * operand and then each following binary operator at or above the given precedence, while operand
 * handles values, prefix operators and bracketed nodes. build starts at precedence 1 and fails
 * with IllegalArgumentException when nodes remain unread.
 */
package app.expr.parse.tree;

import java.util.List;

import app.expr.parse.Expression;
import app.expr.parse.ExpressionNode;
import app.expr.parse.matcher.nodes.BinaryNode;
import app.expr.parse.value.ExprValue;

// Joins the nodes that the rules matched, in source order, into one tree: an infix operator takes the operands
// around it, the higher precedence first and equal ones from the left; a prefix operator takes the operand after
// it; a group, call or list takes the expressions, split by commas, up to its closing bracket.
public class ExpressionTree {
    private final List<Expression> nodes;
    private final String source;
    private final int end;
    /**
     * Index of the next unread node, advanced by both expression and operand.
     */
    private int position;

    private ExpressionTree(List<Expression> nodes, String source, int end) {
        this.nodes = nodes;
        this.source = source;
        this.end = end;
    }

    public static Expression build(List<Expression> nodes, String source, int end) {
        ExpressionTree tree = new ExpressionTree(nodes, source, end);
        Expression root = tree.expression(1);
        if (tree.position < nodes.size()) {
            // Leftover nodes mean two operands with no operator between them, e.g. "1 2".
            throw tree.error("unexpected " + nodes.get(tree.position).getSource());
        }
        return root;
    }

    private ExprValue kind(int index) {
        return index < nodes.size() ? nodes.get(index).getResult() : null;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " in expression " + source.substring(0, end));
    }

    private Expression expression(int precedence) {
        Expression left = operand();
        while (kind(position) == ExprValue.BINARY && ((BinaryNode) nodes.get(position)).precedence >= precedence) {
            BinaryNode operator = (BinaryNode) nodes.get(position++);
            operator.addLeft(left);
            // The right side only takes operators that bind tighter, so "1 - 2 - 3" becomes (1 -
            // 2) - 3 and "1 + 2 * 3" becomes 1 + (2 * 3).
            operator.addRight(expression(operator.precedence + 1));
            left = operator;
        }
        return left;
    }

    private Expression operand() {
        if (position >= nodes.size()) {
            throw error("operand missing at the end");
        }
        Expression node = nodes.get(position++);
        ExprValue kind = node.getResult();
        if (kind == ExprValue.VALUE) {
            return node;
        }
        if (kind == ExprValue.UNARY) {
            ((ExpressionNode) node).addChild(operand());
            return node;
        }
        if (kind != ExprValue.GROUP && kind != ExprValue.CALL && kind != ExprValue.LIST) {
            throw error("unexpected " + node.getSource());
        }
        int count = 0;
        // An empty pair, as in "max()" or "[]", gets no children.
        boolean more = kind(position) != ExprValue.CLOSE;
        while (more) {
            ((ExpressionNode) node).addChild(expression(1));
            count++;
            more = kind(position) == ExprValue.SEPARATOR;
            if (more) {
                position++;
            }
        }
        String close = kind == ExprValue.LIST ? "]" : ")";
        // The closing bracket must match, so "[1)" fails, and a group needs exactly one
        // expression, so "()" and "(1, 2)" fail.
        if (kind(position) != ExprValue.CLOSE || !nodes.get(position).getSource().equals(close)
                || kind == ExprValue.GROUP && count != 1) {
            throw error("unclosed " + node.getSource());
        }
        position++;
        return node;
    }
}
