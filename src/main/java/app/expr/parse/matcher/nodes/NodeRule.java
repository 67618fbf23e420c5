package app.expr.parse.matcher.nodes;

import java.util.Deque;

import app.expr.parse.Expression;
import app.expr.parse.matcher.TokenMatcher;

// A rule of the parser's chain: reads its own kind of node at index and pushes it, or hands the index on to next.
public interface NodeRule {

    int parse(String src, int index, Deque<Expression> nodes, TokenMatcher next);
}
