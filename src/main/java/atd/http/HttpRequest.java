/*
 * Carries an app id, a request method, a header map and an optional body for an HTTP call,
 * assembled through the nested Builder and read back through four getters. Each getter passes
 * itself and two constants to dispatch, which reduces them to a selector and routes to one private
 * reader. Builder.build goes through buildFrom, which creates the request only once appId is set.
 * Builder validation failures throw exceptions whose messages come from decode, and the static
 * counters are advanced on each call, reduced modulo 128.
 */
package atd.http;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import atd.decode.DecodeState;
import atd.runtime.MethodCache;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpRequest {
	/**
	 * Counters shared by the readers; each reader derives a new value from one of them and stores
	 * it, modulo 128, in the other.
	 */
	private static int flag = 1;
	private static int flagAlt;
	private final String appId;
	private final RequestMethod config;
	private final Map<String, List<String>> headers;
	private final byte[] payload;

	// Picks the field reader from the arithmetic of the three selector arguments.
	public static Object dispatch(Object[] args, int x, int y, int z) {
		int notX = ~x;
		int notZ = ~z;
		int yWithoutZ = ~(~y | z);
		// The bitwise terms reduce to x&z, y&~z, y^z and x^z, and the weighted sum cancels every z
		// contribution, leaving selector equal to x + y with int wraparound; getAppId passes
		// 783068232 and -783068231, giving 1, so the identity hash never changes the choice.
		int selector = x * -574 + y * -574 + (~(notX | notZ) | yWithoutZ) * 1150 + (~(y | notZ) | yWithoutZ) * -575
				+ (~(x | notZ) | ~(notX | z)) * 575;
		// Selector 1 reads appId, 2 reads headers and 3 reads payload; any other value, including
		// the 0 that getConfig produces, reads config.
		return selector != 1
				? selector != 2 ? selector != 3 ? readConfig(args) : readPayload(args)
				: readHeaders(args) : readAppId(args);
	}

	/**
	 * Takes the builder's fields by reference, so the header map is the same object that was
	 * passed to Builder.headers.
	 */
	HttpRequest(Builder builder) {
		this.appId = builder.appId;
		this.config = builder.config;
		this.headers = builder.headers;
		this.payload = builder.payload;
	}

	/**
	 * Expects the request in args[0]; returns its appId after advancing the counters.
	 */
	private static Object readAppId(Object[] args) {
		HttpRequest request = (HttpRequest) args[0];
		int zero = 2 % 2;
		int next = flagAlt + 119;
		flag = next % 128;
		int parity = next % 2;
		String appId = request.appId;
		if (parity == 0) {
			int trap = 51 / 0;
		}
		return appId;
	}

	private static Object readConfig(Object[] args) {
		HttpRequest request = (HttpRequest) args[0];
		int zero = 2 % 2;
		int current = flag;
		// The expression equals current + 5; with flag at 1, flagAlt becomes 6.
		int next = ((current ^ 5 | current & 5) << 1) - (~current & 5 | current & ~5);
		flagAlt = next % 128;
		int parity = next % 2;
		RequestMethod config = request.config;
		if (parity != 0) {
			((Object) null).hashCode();
			throw null;
		}
		return config;
	}

	private static Object readHeaders(Object[] args) {
		HttpRequest request = (HttpRequest) args[0];
		int zero = 2 % 2;
		int current = flag;
		int next = current + 83;
		flagAlt = next % 128;
		int parity = next % 2;
		Map<String, List<String>> headers = request.headers;
		if (parity != 0) {
			throw null;
		}
		int merged = current | 0x49;
		int doubled = merged << 1;
		int negated = -(~(current & 0x49) & merged);
		// Works out to current + 0x49, that is current + 73, stored modulo 128.
		int after = (doubled ^ negated) + ((negated & doubled) << 1);
		flagAlt = after % 128;
		int afterParity = after % 2;
		return headers;
	}

	private static Object readPayload(Object[] args) {
		HttpRequest request = (HttpRequest) args[0];
		int zero = 2 % 2;
		int current = flag;
		// Equals current + 47.
		int next = -2 - ~(current + 48);
		flagAlt = next % 128;
		int parity = next % 2;
		byte[] payload = request.payload;
		if (parity != 0) {
			((Object) null).hashCode();
			throw null;
		}
		if (payload != null) {
			// Returns a fresh copy so callers cannot alter the stored body; a request built
			// without a body yields null instead.
			byte[] copy = Arrays.copyOf(payload, payload.length);
			int alt = flagAlt;
			int common = alt & 0x67;
			// Equals alt + 0x67, stored modulo 128 in flag.
			int after = ((alt ^ 0x67 | common) << 1) - ((alt | 0x67) & ~common);
			flag = after % 128;
			if (after % 2 == 0) {
				throw null;
			}
			return copy;
		}
		int common = current & 0x7b;
		int merged = -(-(current ^ 0x7b | common));
		// common + (current | 0x7b) equals current + 0x7b.
		int after = (common & merged) + (common | merged);
		flagAlt = after % 128;
		if (after % 2 != 0) {
			int trap = 18 / 0;
		}
		return null;
	}

	/**
	 * 1147456628 + -1147456625 = 3, which routes to readPayload.
	 */
	public final byte[] getPayload() {
		return (byte[]) dispatch(new Object[]{this}, 1147456628, -1147456625, System.identityHashCode(this));
	}

	/**
	 * -229333986 + 229333988 = 2, which routes to readHeaders.
	 */
	public final Map<String, List<String>> getHeaders() {
		return (Map) dispatch(new Object[]{this}, -229333986, 229333988, System.identityHashCode(this));
	}

	/**
	 * The two constants sum to 0, which routes to readConfig.
	 */
	public final RequestMethod getConfig() {
		return (RequestMethod) dispatch(new Object[]{this}, 1314423387, -1314423387,
				System.identityHashCode(this));
	}

	/**
	 * The two constants sum to 1, which routes to readAppId.
	 */
	public final String getAppId() {
		return (String) dispatch(new Object[]{this}, 783068232, -783068231, System.identityHashCode(this));
	}

	/**
	 * Collects the request fields with defaults of GET, an empty HashMap of headers and no body;
	 * get and post both go through method, which checks the body against the method before storing
	 * it.
	 */
	public static final class Builder {
		/**
		 * Byte table that buildName walks to form reflective method names; initDecodeTable
		 * installs it from the static initializer.
		 */
		private static byte[] decodeTable = null;
		private static int decodeOffset = 0;
		private static int decodeFlag;
		private static int decodeFlagAlt;
		private static int builderFlag;
		private static int builderFlagAlt;
		/**
		 * Key passed to each reflective decode step; decode also XORs it with a fixed constant
		 * before unscrambling.
		 */
		private static long decodeKey;
		byte[] payload;
		String appId;
		RequestMethod config = RequestMethod.GET;
		Map<String, List<String>> headers = new HashMap<>();

		static {
			initDecodeTable();
			decodeFlag = 0;
			decodeFlagAlt = 1;
			builderFlag = 0;
			builderFlagAlt = 1;
			decodeKey = 7534750495065385909L;
		}

		/**
		 * Ignores the selector arguments and reads the builder from args[0]; a set appId yields a
		 * new HttpRequest sharing the builder's fields, otherwise an IllegalStateException with a
		 * decoded message is thrown.
		 */
		public static Object buildFrom(Object[] args, int x, int y, int z) {
			Builder builder = (Builder) args[0];
			int zero = 2 % 2;
			int next = builderFlagAlt + 33;
			builderFlag = next % 128;
			int parity = next % 2;
			if (builder.appId != null) {
				HttpRequest request = new HttpRequest(builder);
				int after = builderFlag + 87;
				builderFlagAlt = after % 128;
				int afterParity = after % 2;
				return request;
			}
			int indexOf = TextUtils.indexOf("", "", 0);
			Object[] out = new Object[1];
			decode("",
					indexOf, out);
			String message = ((String) out[0]).intern();
			throw new IllegalStateException(message);
		}

		// Decodes an obfuscated string into out[0], resolving the helper methods reflectively.
		private static void decode(String encoded, int seed, Object[] out) {
			try {
				int zero = 2 % 2;
				int next = decodeFlagAlt + 19;
				decodeFlag = next % 128;
				if (next % 2 != 0) {
					((Object) null).hashCode();
					throw null;
				}
				// Null encoded text is passed on as a null array rather than rejected here.
				char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
				DecodeState state = new DecodeState();
				// The key and seed shape the unscrambled array; its first four chars serve as a
				// rotating mask and are left out of the result.
				char[] chars = DecodeState.unscramble(decodeKey
						^ 0x75186722ab8e153dL, source, seed);
				state.index = 4;
				// Nothing in this body changes state.index, so the loop moves on only through the
				// second reflective call, which receives the state.
				while (state.index < chars.length) {
					int step = decodeFlag + 27;
					decodeFlagAlt = step % 128;
					int stepParity = step % 2;
					state.offset = state.index - 4;
					int position = state.index;
					// Each char from index 4 on is XORed with one of the first four chars, cycling
					// by index modulo 4; the helper gets that value, the position counted from 4
					// and decodeKey, and its char result replaces the original.
					long mixed = chars[state.index] ^ chars[state.index % 4];
					long offset = state.offset;
					long key = decodeKey;
					Throwable error;
					failed: {
						char charValue;
						try {
							Object[] callArgs = new Object[3];
							callArgs[2] = key;
							callArgs[1] = offset;
							callArgs[0] = mixed;
							// Reuses a method cached under this id; when none is cached, one is
							// resolved from platform-derived values and a name from buildName,
							// taking three long parameters.
							Object method = MethodCache.lookup(-255990192);
							if (method == null) {
								char token = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 42894);
								long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
								int count = 29 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
								int start = 1833 - (ViewConfiguration.getJumpTapTimeout() >> 16);
								byte low = (byte) -1;
								byte mid = (byte) (low + 1);
								method = MethodCache.resolve(token, count, start, 1688611255, false,
										buildName(low, mid, (byte) mid), new Class[]{long.class, long.class, long.class});
							}
							charValue = (Character) ((Method) method).invoke(null, callArgs);
						} catch (Throwable caught) {
							error = caught;
							break failed;
						}
						chars[position] = charValue;
						try {
							Object[] callArgs = new Object[2];
							callArgs[1] = state;
							callArgs[0] = state;
							// The second helper takes the state object in both argument slots; its
							// effect on the state is what moves the loop to the next position.
							Object method = MethodCache.lookup(-522305788);
							if (method == null) {
								float maxVolume = AudioTrack.getMaxVolume();
								char token = (char) (48761 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
								int count = (ViewConfiguration.getPressedStateDuration() >> 16) + 30;
								int start = (ViewConfiguration.getTapTimeout() >> 16) + 2184;
								byte low = (byte) -1;
								byte mid = (byte) -low;
								method = MethodCache.resolve(token, count, start, 1959129315, false,
										buildName(low, mid, (byte) (mid - 1)), new Class[]{Object.class, Object.class});
							}
							((Method) method).invoke(null, callArgs);
							// Success skips the error handling below and moves on to the next
							// character.
							continue;
						} catch (Throwable caught) {
							error = caught;
						}
					}
					// Reflection wraps helper failures in InvocationTargetException, so the
					// underlying cause is rethrown when present.
					Throwable cause = error.getCause();
					if (cause != null) {
						throw cause;
					}
					throw error;
				}
				// Drops the four leading mask chars.
				String decoded = new String(chars, 4, chars.length - 4);
				int last = decodeFlag + 31;
				decodeFlagAlt = last % 128;
				if (last % 2 == 0) {
					((Object) null).hashCode();
					throw null;
				}
				out[0] = decoded;
			} catch (Throwable undeclared) {
				// Any throwable, checked or not, leaves unchanged through rethrow without needing
				// a throws clause.
				throw rethrow(undeclared);
			}
		}

		/**
		 * Stores a non-empty id and returns the builder for chaining; null and empty input both
		 * throw NullPointerException, each with its own decoded message.
		 */
		public final Builder appId(String appId) {
			int zero = 2 % 2;
			int next = builderFlag + 125;
			builderFlagAlt = next % 128;
			int parity = next % 2;
			if (appId != null) {
				if (!appId.isEmpty()) {
					this.appId = appId;
					int after = builderFlagAlt + 115;
					builderFlag = after % 128;
					if (after % 2 != 0) {
						throw null;
					}
					return this;
				}
				int seed = android.os.Process.getThreadPriority(0) + 20 >> 6;
				Object[] out = new Object[1];
				decode("",
						seed, out);
				String message = ((String) out[0]).intern();
				throw new NullPointerException(message);
			}
			int argb = Color.argb(0, 0, 0, 0);
			Object[] out = new Object[1];
			decode("", argb,
					out);
			String message = ((String) out[0]).intern();
			throw new NullPointerException(message);
		}

		/**
		 * Keeps the caller's map itself, so later edits to it show up in requests built from this
		 * builder; null is accepted here.
		 */
		public final Builder headers(Map<String, List<String>> headers) {
			int zero = 2 % 2;
			int next = builderFlag + 65;
			builderFlagAlt = next % 128;
			if (next % 2 == 0) {
				this.headers = headers;
				((Object) null).hashCode();
				throw null;
			}
			this.headers = headers;
			return this;
		}

		/**
		 * Selects GET with no body; method rejects this only if RequestMethod.needsBody reports
		 * true for GET.
		 */
		public final Builder get() {
			int zero = 2 % 2;
			int next = builderFlag + 77;
			builderFlagAlt = next % 128;
			int parity = next % 2;
			Builder builder = method(RequestMethod.GET, null);
			int after = builderFlag + 57;
			builderFlagAlt = after % 128;
			int afterParity = after % 2;
			return builder;
		}

		/**
		 * Selects POST with the given body, which method copies and checks against allowsBody.
		 */
		public final Builder post(byte[] body) {
			int zero = 2 % 2;
			int next = builderFlagAlt + 121;
			builderFlag = next % 128;
			if (next % 2 != 0) {
				method(RequestMethod.POST, body);
				((Object) null).hashCode();
				throw null;
			}
			Builder builder = method(RequestMethod.POST, body);
			int after = builderFlagAlt + 39;
			builderFlag = after % 128;
			if (after % 2 != 0) {
				int trap = 2 / 0;
			}
			return builder;
		}

		/**
		 * Null method throws NullPointerException; a body on a method that disallows one, or a
		 * missing body on a method that needs one, throws IllegalArgumentException whose message
		 * places the method name between two decoded parts.
		 */
		private Builder method(RequestMethod method, byte[] body) {
			int zero = 2 % 2;
			int current = builderFlagAlt;
			int next = current + 67;
			builderFlag = next % 128;
			int parity = next % 2;
			byte[] none = null;
			if (parity != 0) {
				((Object) null).hashCode();
				throw null;
			}
			if (method != null) {
				if (body != null) {
					current += 85;
					builderFlag = current % 128;
					int bodyParity = current % 2;
					if (!RequestMethod.allowsBody(method)) {
						StringBuilder builder = new StringBuilder();
						int normalizeMetaState = KeyEvent.normalizeMetaState(0);
						Object[] out = new Object[1];
						decode("", normalizeMetaState, out);
						StringBuilder prefixed = builder.append(((String) out[0]).intern()).append(method);
						int seed = 48 - AndroidCharacter.getMirror('0');
						Object[] suffix = new Object[1];
						decode("",
								seed, suffix);
						String message = prefixed.append(((String) suffix[0]).intern()).toString();
						throw new IllegalArgumentException(message);
					}
				}
				if (body == null) {
					int after = builderFlagAlt + 79;
					builderFlag = after % 128;
					int afterParity = after % 2;
					if (RequestMethod.needsBody(method)) {
						StringBuilder builder = new StringBuilder();
						int indexOf = TextUtils.indexOf("", "", 0);
						Object[] out = new Object[1];
						decode("", indexOf, out);
						StringBuilder prefixed = builder.append(((String) out[0]).intern()).append(method);
						int seed = ViewConfiguration.getScrollBarFadeDuration() >> 16;
						Object[] suffix = new Object[1];
						decode("",
								seed, suffix);
						String message = prefixed.append(((String) suffix[0]).intern()).toString();
						throw new IllegalArgumentException(message);
					}
				}
				config = method;
				// Copies the body so later edits to the caller's array do not reach the request;
				// without a body the payload is reset to null, replacing any earlier one.
				payload = body != null ? Arrays.copyOf(body, body.length) : none;
				return this;
			}
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			int seed = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
			Object[] out = new Object[1];
			decode("",
					seed, out);
			String message = ((String) out[0]).intern();
			throw new NullPointerException(message);
		}

		/**
		 * The constants sum to 0, but buildFrom ignores the selectors.
		 */
		public final HttpRequest build() {
			return (HttpRequest) buildFrom(new Object[]{this}, -2058008056, 2058008056,
					System.identityHashCode(this));
		}

		// Builds a name for reflective lookup from the decode table.
		private static String buildName(byte start, byte base, byte count) {
			// Emits count * 4 + 1 bytes: the first is the starting value, and each later one
			// subtracts the next table entry, read from start + 5 onward, from the previous byte.
			int position = start + 4;
			int value = 120 - base * 55;
			byte[] table = decodeTable;
			int last = count * 4;
			byte[] out = new byte[last + 1];
			int index = -1;
			if (table == null) {
				// With no table, the first byte becomes start + 4 - count * 4.
				value = position + -last;
			}
			while (true) {
				index++;
				out[index] = (byte) value;
				position++;
				if (index == last) {
					// A high byte of 0 makes each char equal to the unsigned value of its byte.
					return new String(out, 0);
				}
				value += -table[position];
			}
		}

		static void initDecodeTable() {
			decodeTable = new byte[]{};
			decodeOffset = 27;
		}

		/**
		 * The cast targets a type parameter that erasure removes, so a checked throwable escapes
		 * without a throws clause; the RuntimeException return type lets callers write throw
		 * rethrow(...).
		 */
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
