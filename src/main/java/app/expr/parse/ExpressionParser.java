/*
 * Compiles a source string into an expression tree in the constructor, then evaluates that tree
 * against named JSON objects. At each position, compile runs a static chain of seven node rules,
 * which push nodes onto a shared stack. The collected nodes then go to ExpressionTree.build.
 */
package app.expr.parse;

import com.bytedance.adsdk.a.a.b;

import app.expr.parse.matcher.nodes.ConstNode;
import app.expr.parse.matcher.nodes.ListNode;
import app.expr.parse.matcher.nodes.CallNode;
import app.expr.parse.matcher.nodes.OperandNode;
import app.expr.parse.matcher.nodes.UnaryNode;
import app.expr.parse.matcher.nodes.BinaryNode;
import app.expr.parse.matcher.nodes.GroupNode;
import app.expr.parse.matcher.nodes.NodeRule;
import app.expr.parse.matcher.TokenMatcher;
import app.expr.parse.tree.ExpressionTree;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExpressionParser {
  public static final TokenMatcher rootMatcher;

  public final TokenMatcher matcher;

  public Expression expression;

  public String source;

  public Deque<Expression> stack = new LinkedList<Expression>();

  static {
    NodeRule[] rules = new NodeRule[7];
    rules[0] = new OperandNode();
    rules[1] = new GroupNode();
    rules[2] = new UnaryNode();
    rules[3] = new BinaryNode();
    rules[4] = new CallNode();
    rules[5] = new ListNode();
    ConstNode constNode = new ConstNode();
    int i = 6;
    rules[6] = constNode;
    // The tail of the chain consumes nothing; each rule falls through to the next one.
    TokenMatcher chain = new TokenMatcher() {
      @Override
      public int match(String src, int index, Deque<Expression> nodes) {
        return index;
      }
    };
    // The chain is wrapped from the last rule backwards, so the finished chain starts with
    // OperandNode. Each rule gets the rest of the chain as its fallback, and the no-op tail ends
    // it.
    for (; i > -1; i--) {
      final NodeRule rule = rules[i];
      final TokenMatcher next = chain;
      chain = new TokenMatcher() {
        @Override
        public int match(String src, int index, Deque<Expression> nodes) {
          return rule.parse(src, index, nodes, next);
        }
      };
    }
    rootMatcher = chain;
  }

  public ExpressionParser(String src, TokenMatcher matcher) {
    this.matcher = matcher;

    this.source = src;
    try {
      compile();
    } catch (Exception e) {
      // Any compile failure, including an unrecognised character, is rethrown wrapped in b
      // together with the source.
      throw new b(src, e);
    }
  }

  public static ExpressionParser parse(String src) {
    return new ExpressionParser(src, rootMatcher);
  }

  public <T> T evaluateJson(JSONObject json) {
    Map<String, JSONObject> map = new HashMap<String, JSONObject>();
    // The single object is stored under default_key.
    map.put("default_key", json);
    return  evaluate(map);
  }

  public <T> T evaluate(Map<String, JSONObject> map) {
    return (T) expression.evaluate(map);
  }

  public final void compile() {
    int i = 0;
    int len = source.length();
    while (i < len) {
      int next = matcher.match(source, i, stack);

      // When next equals i, no rule consumed anything at i, so parsing cannot advance. The message
      // includes the source up to that point.
      if (next == i) {
        throw new IllegalArgumentException("无法识别的表达式，解析过程预见无法识别的字符:" + source.substring(0, i));
      }
      i = next;
    }
    List<Expression> list = new ArrayList<Expression>();
    Expression node;
    // Each node is taken from the head and inserted at index 0, which empties the deque and
    // reverses its head-to-tail order into the list.
    while ((node = stack.pollFirst()) != null) {
      list.add(0, node);
    }

    expression = ExpressionTree.build(list, source, i);
    // Releasing the stack means a second compile call would pass null to the matcher.
    stack = null;
  }
}
