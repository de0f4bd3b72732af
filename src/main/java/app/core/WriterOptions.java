/*
 * Configures text writers: an immutable options object and a nested mutable Builder subclass share
 * the same fields. Conversions between them go through the copy constructor, except where a method
 * returns the same instance. withDefaults fills in a missing parse context, write mode and line
 * separator and validates timestamp precision on a copy. createTextWriter applies it before
 * createWriter assembles a runtime, an import spec and a ValueWriter around the output.
 */
package app.core;

import app.options.BaseWriterOptions;
import app.options.LineSeparator;
import app.options.MutableRuntimeBuilder;
import app.options.ParseContext;
import app.options.RuntimeBuilder;
import app.options.SharedDefaults;
import app.output.TextSink;
import app.runtime.RuntimeContext;

import java.util.List;

public class WriterOptions extends BaseWriterOptions {
   /**
    * Negated when passed to ValueWriter, so false here passes true.
    */
   public boolean strictTimestamps;

   static {
      builder().asOptions();
   }

   /**
    * The marker argument is ignored; this just runs the private no-argument constructor.
    */
   public WriterOptions(int marker) {
      this();
   }

   public static Builder builder() {
      return new Builder(0);
   }

   @Override
   public final ValueWriter createTextWriter(StringBuilder builder) {
      // withDefaults runs first, so the writer gets a non-null parse context, write mode and line
      // separator even when this instance left them unset.
      return this.withDefaults().createWriter(new StringBuilderOutput(builder));
   }

   @Override
   public Builder copyBuilder() {
      return new Builder(this);
   }

   @Override
   public WriterOptions immutable() {
      return this.asOptions();
   }

   @Override
   public BaseWriterOptions mutable() {
      return this.toBuilder();
   }

   public final ValueWriter createWriter(TextSink output) {
      // Uses this instance's parse context as is; it is only sure to be non-null when the instance
      // came from withDefaults.
      ParseContext context = this.parseContext;
      RuntimeBuilder defaults = RuntimeBuilder.STANDARD;
      RuntimeBuilder runtimeBuilder = new MutableRuntimeBuilder();
      BaseWriterOptions innerOptions = builder();
      innerOptions.setWriteMode(BaseWriterOptions.INNER_WRITE_MODE);
      runtimeBuilder.writerOptions = innerOptions;
      runtimeBuilder.writerFactory = new WriterFactory.Default(0);
      List defaultList = SharedDefaults.DEFAULT_LIST;
      runtimeBuilder.viewFactory = new ViewTarget.Default();
      // the standard builder's settings replace the ones just set
      runtimeBuilder.writerOptions = defaults.writerOptions;
      runtimeBuilder.writerFactory = defaults.writerFactory;
      runtimeBuilder.viewFactory = defaults.viewFactory;
      runtimeBuilder.parseContext = context;
      RuntimeContext runtime = runtimeBuilder.build();
      SystemSymbolTable systemTable = runtime.systemTable;
      // The system table from the built runtime is shared by the import spec and the writer, and
      // this options object goes into the import spec along with the output.
      ImportSpec importSpec = new ImportSpec(systemTable, this, output);
      return new ValueWriter(context, runtime, importSpec, systemTable, !this.strictTimestamps);
   }

   public final WriterOptions withDefaults() {
      // Defaults are applied to a copy, so this instance is never changed.
      Builder builder = new Builder(this);
      if (builder.parseContext == null) {
         builder.setParseContext(new ParseContext());
      }

      if (builder.writeMode == null) {
         builder.setWriteMode(BaseWriterOptions.DEFAULT_WRITE_MODE);
      }

      if (builder.lineSeparator == null) {
         builder.lineSeparator = LineSeparator.PLATFORM_DEPENDENT;
      }

      int precision = builder.maxTimestampPrecision;
      // Zero or negative precision is rejected; e.g. 0 gives a message ending "not 0.".
      if (precision < 1) {
         String message = String.format("Configured maximum timestamp precision must be positive, not %d.", precision);
         throw new IllegalArgumentException(message);
      } else {
         // The builder is copied once more, so later edits to it do not reach the returned
         // options.
         return new WriterOptions(builder);
      }
   }

   /**
    * On an immutable instance this returns itself; Builder overrides it to return a copy.
    */
   public WriterOptions asOptions() {
      return this;
   }

   public Builder toBuilder() {
      return new Builder(this);
   }

   private WriterOptions() {
   }

   /**
    * Base-class fields are copied by the superclass constructor, and the four fields of this class
    * are copied after it.
    */
   public WriterOptions(WriterOptions options) {
      super(options);
      this.maxTimestampPrecision = 10000;
      this.writeMode = options.writeMode;
      this.lineSeparator = options.lineSeparator;
      this.maxTimestampPrecision = options.maxTimestampPrecision;
      this.strictTimestamps = options.strictTimestamps;
   }

   public static final class Builder extends WriterOptions {
      public Builder(int marker) {
         this();
      }

      @Override
      public final void ensureMutable() {
      }

      @Override
      public final Builder copyBuilder() {
         return new Builder(this);
      }

      @Override
      public final WriterOptions immutable() {
         // Returns a new immutable copy; later edits to this builder do not reach it.
         return new WriterOptions(this);
      }

      @Override
      public final BaseWriterOptions mutable() {
         return this;
      }

      @Override
      public final WriterOptions asOptions() {
         return new WriterOptions(this);
      }

      @Override
      public final Builder toBuilder() {
         // Returns this same builder, unlike WriterOptions.toBuilder, which copies.
         return this;
      }

      private Builder() {
         super(0);
      }

      public Builder(WriterOptions options) {
         super(options);
      }
   }
}
