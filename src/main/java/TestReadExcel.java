/**
 * Program entry whose main method takes no action and ignores its arguments.
 */
public class TestReadExcel {
	public static void main(String[] args) {
	}
}
