package app.expr.parse.matcher;

import java.util.Deque;

import app.expr.parse.Expression;

// One link of the parser's chain: matches at index, pushes what it read onto nodes and returns the index after it;
// returning index itself means nothing was matched.
public interface TokenMatcher {

    int match(String src, int index, Deque<Expression> nodes);
}
