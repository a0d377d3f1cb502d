/*
 * Builds the GLSL ES source text for two shader programs. The first is a depth pass that writes
 * each fragment's light-space depth packed into RGBA. The second is a lit, fogged, shadow-mapped
 * vertex and fragment pair, with the fragment shader in a MODEL or ROAD variant. The depth strings
 * are constants, while the other shaders are put together at call time from fixed text and
 * per-light declarations made in loops. The vertex shader's outputs (N, v, out_position,
 * out_texture_coordinate, shadow_coords_1, out_light_1) are the fragment shader's inputs, so both
 * builders must emit the same names and types. The fragment shader decodes shadow maps with its
 * own unpack, so that function's weights and the packing in DEPTH_FRAGMENT must change together.
 */
package works.neko.nightriders1b;

/**
 * Declared abstract and holding only static members, so the class serves as a namespace for shader
 * text and cannot be instantiated itself.
 */
public abstract class ShaderSources {

	/** The shadow map's program (RaceRenderer): a mesh's positions drawn from the light. */
	public static final String DEPTH_VERTEX = "uniform mat4 modelviewprojection_matrix;\n"+
		"attribute vec4 vertex_position;\n"+
		"varying vec2 depth_zw;\n"+
		"void main(){\n"+
		"	gl_Position = modelviewprojection_matrix * vertex_position;\n"+
		"	depth_zw = gl_Position.zw;\n"+
		"}\n";

	/**
	 * Packs the fragment's clip-space depth z / w, what get_shadow_model and get_shadow_road
	 * compare (divided here as they divide shadow_coords: gl_FragCoord.z may be as coarse as the
	 * depth buffer), into RGBA for unpack below. 0.001 is added so that a face towards the light,
	 * whose slope bias in get_shadow_model is 0, does not shadow itself; the sum is clamped to
	 * [0, 1). A to R hold the base-256 digits of depth * 255 / 256, most significant first, each
	 * written as digit / 255, so that 8-bit channels keep them exactly and unpack's weights (R
	 * 1/256^3, G 1/256^2, B 1/256, A 1) give the depth back.
	 */
	public static final String DEPTH_FRAGMENT = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n"+
		"varying vec2 depth_zw;\n"+
		"void main(){\n"+
		"	float depth = clamp(depth_zw.x / depth_zw.y + 0.001, 0.0, 0.9999) * 255.0 / 256.0;\n"+
		"	vec4 c = fract(depth * vec4(256.0 * 256.0 * 256.0, 256.0 * 256.0, 256.0, 1.0));\n"+
		"	c -= c.rrgb * vec4(0.0, 1.0 / 256.0, 1.0 / 256.0, 1.0 / 256.0);\n"+
		"	gl_FragColor = c * 256.0 / 255.0;\n"+
		"}\n";

	/**
	 * Builds the vertex shader shared by the MODEL and ROAD fragment shaders. It passes on the
	 * view-space normal N and position v, both taken through modelview_matrix, and the texture
	 * coordinate. It also passes the clip-space position as out_position, which the fragment
	 * shader uses as its fog distance. The per-light code adds the light vector and the
	 * light-space position used for shadow lookups.
	 */
	public static String buildVertexShader(){
		String uniforms="", mm="";
		int i, count;
		// The loop runs once and emits light 1's uniforms and varyings. Their names and types must
		// match those emitted by buildFragmentShader, since a varying only links when both stages
		// declare it identically.
		for(i = 0; i < 1; i++) uniforms += "uniform vec3 in_light_"+ (i+1) +";\nuniform mat4 light_mvp_matrix_"+( i+1 )+";\n"+
		"varying vec4 shadow_coords_"+( i + 1 )+";\nvarying vec3 out_light_"+( i + 1 )+";\n";
		// count is 1 after the loop, so mm fills in exactly light 1's outputs.
		count = i;
		for(i = 0; i < count; i++) mm += "\tout_light_"+ ( i + 1 )+" = get_out_light(in_light_"+ ( i + 1 ) +");\n"+
		"\tshadow_coords_"+( i + 1 )+" = get_shadow_coords(light_mvp_matrix_"+( i+1 )+");\n";
		
		// get_out_light multiplies with w = 0, so the view matrix's rotation and scale apply but
		// its translation does not. get_shadow_coords gives the position in the light's clip
		// space, left undivided because the fragment shader does the divide by w itself.
		return "precision mediump float;\n"+
			"precision mediump int;\n"+
			uniforms +
			"uniform mat4 view_matrix;\nuniform mat4 modelview_matrix;\nuniform mat4 modelviewprojection_matrix;\n"+
			"attribute vec4 vertex_position;\nattribute vec2 texture_coordinate;\nattribute vec3 normal;\n"+
			"varying vec2 out_texture_coordinate;\nvarying vec3 N;\nvarying vec4 out_position;\nvarying vec3 v;\n"+
			
			"vec3 get_out_light(vec3 _vec){\n"+
			"	return vec3(view_matrix * vec4(_vec, 0.0));\n"+
			"}\n"+
			"vec4 get_shadow_coords(mat4 _matrix){\n"+
			"	return _matrix * vertex_position;\n"+
			"}\n"+
		
			"void main(){\n"+
			"	N = normalize(vec3(modelview_matrix * vec4(normal, 0.0)));\n"+
			"	v = vec3(modelview_matrix * vertex_position);\n"+
			"	out_texture_coordinate = texture_coordinate;\n"+
			
			"	gl_Position = modelviewprojection_matrix * vertex_position;\n"+
			"	out_position = gl_Position;\n"+
				mm + 
			"}\n";
	}
	
	/**
	 * Returns an empty string for a null or unhandled shader_type. count_of_light_sources sets how
	 * many shadow samplers and shadow passes are emitted, while the light uniforms and varyings
	 * are always emitted for light 1 only, so every pass reads light 1's shadow coordinates.
	 */
	public static String buildFragmentShader(int count_of_light_sources, SHADER shader_type){
		String uniforms = "", samplers = "";
		int i;
		
		// These are the same per-light declarations that buildVertexShader emits, kept identical
		// so the program links. They do not follow count_of_light_sources.
		for(i = 0; i < 1; i++) uniforms += "uniform vec3 in_light_" + (i+1) +
							";\nuniform mat4 light_mvp_matrix_"+(i+1)+";\n"+
							"varying vec4 shadow_coords_"+(i+1)+";\nvarying vec3 out_light_"+(i+1)+";\n";
		
		// Emits one shadow sampler per light source, numbered from 1; a count of zero or less
		// emits none.
		for(i = 0; i < count_of_light_sources; i++) samplers += "uniform sampler2D sampler_texture_shadow_"+(i+1)+";\n";
		
		String light_v_s = "\tvec3 diff_factor = vec3(0.0, 0.0, 0.0);\n\tvec3 spec_factor = vec3(0.0, 0.0, 0.0);\n\tvec3 L, diff, E, R, spec;\n";
		// Lighting for light 1. Diffuse is clamped to [min_diff, max_diff], so min_diff acts as a
		// floor: with diff_color white, min_diff 0.3 and N·L 0, the factor is 0.3, not 0. The
		// specular exponent is 0.3 * spec_shine, for example 3 for spec_shine 10. (float)1 is
		// concatenated as "1.0", because GLSL ES has no implicit int-to-float conversion, so
		// dividing a vec3 by a bare 1 would not compile.
		for(i = 0; i < 1; i++) light_v_s += "\tL = normalize(out_light_"+(i+1)+" - v);\n"+
		"	diff = diff_color * max(dot(N,L), 0.0);\n"+
		"	diff = clamp(diff, min_diff, max_diff);\n"+
		"	diff_factor += diff / "+(float)1+";\n"+
		"	E = normalize(-v);\n"+
		"   R = normalize(-reflect(L,N));\n"+
		"	spec = spec_color * pow(max(dot(R,E), 0.0), 0.3 * spec_shine);\n"+
		"   spec = clamp(spec, 0.0, spec_max);\n"+
		"	spec_factor += spec / "+(float)1+";\n";
		
		// Lighting scales the texture colour after fog has already darkened it, then adds specular
		// on top.
		String light_v = light_v_s+"	gl_FragColor.rgb = ((gl_FragColor.rgb * diff_factor) + spec_factor);\n";
		
		String road_shadows = "";
		
		String model_shadows = "";
		
		// shadow is declared only when at least one shadow pass follows. With no light sources
		// both strings stay empty, and neither shader samples a shadow map.
		if(count_of_light_sources > 0){
			model_shadows = "	float shadow = 1.0;\n";
			road_shadows = "	float shadow = 1.0;\n";
		}
		
		// The passes multiply together, so a road fragment shadowed in two maps ends at min_diff
		// squared, for example 0.25 for min_diff 0.5.
		for(i = 0; i < count_of_light_sources; i++) 
		road_shadows += "	shadow *= get_shadow_road(shadow_coords_1, sampler_texture_shadow_"+( i+1 )+");\n";
		
		// The combined factor is applied after specular has been added, so highlights darken along
		// with diffuse.
		if(count_of_light_sources > 0)road_shadows += "	gl_FragColor.rgb = (gl_FragColor.rgb * shadow);\n";
		
		// every model shadow map is biased against the first light only
		for(i = 0; i < count_of_light_sources; i++) 
		model_shadows += "	shadow *= get_shadow_model(shadow_coords_1, sampler_texture_shadow_"+( i+1 )+", out_light_1);\n";
		
		if(count_of_light_sources > 0)model_shadows += "	gl_FragColor.rgb = (gl_FragColor.rgb * shadow);\n";
		
		String result = "";
		// This return is needed, because a switch on a null enum throws NullPointerException.
		if(shader_type == null) return result;
		switch(shader_type){
			// MODEL samples one texture. In get_shadow_model, a fragment inside the map (w > 0 and
			// uu, vv strictly between 0 and 1) gets a slope bias of 0.005 * tan of the angle
			// between N and L, clamped to [0, 0.01]. That gives 0 when facing the light and about
			// 0.0087 at 60 degrees; when N·L is negative the tangent is negative, so the bias is
			// 0. Twelve Poisson-disk taps, each offset by at most about 1/1024, subtract (1 -
			// min_diff) / 12 each when occluded. With min_diff 0.4, six occluded taps give 0.7 and
			// all twelve give 0.4.
			case MODEL:
				// main scales the texture by 1 - fog_factor, where fog_factor is |clip-space z| /
				// (48 * fog_mul) clamped to [0, 1]. With fog_mul 1, z 24 gives 0.5, and z of 48 or
				// more gives full fog. _a keeps the texture alpha from before that scaling, for
				// the tail appended after the switch.
				result = 
				"precision mediump float;\n"+
				"precision mediump int;\n"+
				uniforms+
				samplers+
				"uniform sampler2D sampler_texture_1;\n"+
				"const float spread = 1024.0;"+
				"const vec2 poisson_disk_1 = vec2( -0.3527631, 0.1416009) / spread;"+
				"const vec2 poisson_disk_2 = vec2( 0.4125137, 0.1109607) / spread;"+
				"const vec2 poisson_disk_3 = vec2( -0.4528067, -0.5264733) / spread;"+
				"const vec2 poisson_disk_4 = vec2( -0.8467462, -0.04159627) / spread;"+
				"const vec2 poisson_disk_5 = vec2( -0.02207195, 0.660177) / spread;"+
				"const vec2 poisson_disk_6 = vec2( 0.2539271, -0.4699351) / spread;"+
				"const vec2 poisson_disk_7 = vec2( 0.8165025, -0.5218735) / spread;"+
				"const vec2 poisson_disk_8 = vec2( -0.0533806, -0.973252) / spread;"+
				"const vec2 poisson_disk_9 = vec2( 0.9966872, -0.04607931) / spread;"+
				"const vec2 poisson_disk_10 = vec2( 0.4964008, 0.8613864) / spread;"+
				"const vec2 poisson_disk_11 = vec2( -0.6809464, 0.6708443) / spread;"+
				"const vec2 poisson_disk_12 = vec2( 0.8646415, 0.4654508) / spread;"+
				"uniform float spec_shine;\n"+
				"uniform float fog_mul;\n"+
				"uniform float opacity, alpha;\n"+
				"uniform float min_diff, max_diff, spec_max;\n"+
				"uniform vec3 diff_color, spec_color, fog_color;\n"+
				"varying vec2 out_texture_coordinate;\n"+
				"varying vec3 N;\n"+
				"varying vec4 out_position;\n"+
				"varying vec3 v;\n"+
				
				"float unpack(sampler2D _sampler, vec2 _uv)\n"+
				"{\n"+
				"	vec4 packedZValue = texture2D(_sampler, _uv);\n"+
				"	const vec4 bitShifts = vec4(\n"+
				"		1.0 / (256.0 * 256.0 * 256.0),\n"+
				"		1.0 / (256.0 * 256.0),\n"+
				"		1.0 / 256.0,\n"+
				"		1\n"+
				"	);\n"+
				"	return dot(packedZValue , bitShifts);\n"+
				"}\n"+
				
				"float get_shadow_model(vec4 _shadow_coords, sampler2D _sampler, vec3 _light){\n"+
				
				"	float zz = 0.0, zzz = 0.0;\n"+
				"	float sh = 1.0;\n"+
				"	if(_shadow_coords.w > 0.0){\n"+
				"		float uu = ((_shadow_coords.x / _shadow_coords.w) + 1.0) * 0.5;\n"+
				"		float vv = ((_shadow_coords.y / _shadow_coords.w) + 1.0) * 0.5;\n"+
				"		if((uu > 0.0) && (uu < 1.0) && (vv > 0.0) && (vv < 1.0)){\n"+
				"			vec3 L = normalize(_light - v);"+
				"			float bias = 0.005; float new_bias = clamp(bias * tan(acos(dot(N, L))), 0.0, bias * 2.0);"+
				"			zzz = (_shadow_coords.z / _shadow_coords.w) - new_bias;\n"+
				"			float sh_diff = (1.0 - min_diff) / 12.0;"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_1);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_2);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_3);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_4);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_5);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_6);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_7);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_8);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_9);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_10);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_11);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_12);if(zz < zzz){	sh -= sh_diff;}"+
				"		}\n"+
				"	}\n"+
				"	return sh;\n"+
				"}\n"+
				
				"float get_shadow_road(vec4 _shadow_coords, sampler2D _sampler){\n"+
				"	float zz = 0.0, zzz = 0.0;\n"+
				"	float _shadow = 1.0;\n"+
				"	if(_shadow_coords.w > 0.0){\n"+
				"		float uu = ((_shadow_coords.x / _shadow_coords.w) + 1.0) / 2.0;\n"+
				"		float vv = ((_shadow_coords.y / _shadow_coords.w) + 1.0) / 2.0;\n"+
				"		if((uu > 0.0) && (uu < 1.0) && (vv > 0.0) && (vv < 1.0)){\n"+
				"			zz = unpack(_sampler, vec2(uu, vv));\n"+
				"			zzz = _shadow_coords.z / _shadow_coords.w;\n"+
				"			if(zz < zzz - 0.005) _shadow = min_diff;\n"+
				"		}\n"+
				"	}\n"+
				"	return _shadow;\n"+
				"}\n"+
				
				"void main(){\n"+
				"	float fog_factor = clamp(abs(out_position.z) / (48.0 * fog_mul), 0.0, 1.0);\n"+
				"	gl_FragColor = texture2D(sampler_texture_1, out_texture_coordinate);\n"+
				"	float _a = gl_FragColor.a;\n"+
				" 	gl_FragColor = gl_FragColor * (1.0 - fog_factor);\n"+
				light_v+
				model_shadows;
			// The string leaves main open; break leads to the tail appended by the return below,
			// which closes it.
			break;
			case ROAD:
				// ROAD reads both textures with the v coordinate shifted by from_y, and opacity
				// weighs them. For example, 0.75 gives 75% of sampler_texture_1 and 25% of
				// sampler_texture_2, for colour and _a alike. Fog reaches full strength at |z| =
				// 128 * fog_mul rather than 48. Shadows use get_shadow_road: one tap at a fixed
				// bias of 0.005, so each map gives either 1 or min_diff.
				result = 
				"precision mediump float;\n"+
				"precision mediump int;\n"+
				uniforms+
				samplers+
				"uniform sampler2D sampler_texture_1, sampler_texture_2;\n"+
				"uniform float from_y;\n"+
				"const float spread = 1024.0;"+
				"const vec2 poisson_disk_1 = vec2( -0.3527631, 0.1416009) / spread;"+
				"const vec2 poisson_disk_2 = vec2( 0.4125137, 0.1109607) / spread;"+
				"const vec2 poisson_disk_3 = vec2( -0.4528067, -0.5264733) / spread;"+
				"const vec2 poisson_disk_4 = vec2( -0.8467462, -0.04159627) / spread;"+
				"const vec2 poisson_disk_5 = vec2( -0.02207195, 0.660177) / spread;"+
				"const vec2 poisson_disk_6 = vec2( 0.2539271, -0.4699351) / spread;"+
				"const vec2 poisson_disk_7 = vec2( 0.8165025, -0.5218735) / spread;"+
				"const vec2 poisson_disk_8 = vec2( -0.0533806, -0.973252) / spread;"+
				"const vec2 poisson_disk_9 = vec2( 0.9966872, -0.04607931) / spread;"+
				"const vec2 poisson_disk_10 = vec2( 0.4964008, 0.8613864) / spread;"+
				"const vec2 poisson_disk_11 = vec2( -0.6809464, 0.6708443) / spread;"+
				"const vec2 poisson_disk_12 = vec2( 0.8646415, 0.4654508) / spread;"+
				"uniform float spec_shine;\n"+
				"uniform float fog_mul;\n"+
				"uniform float opacity, alpha;\n"+
				"uniform float min_diff, max_diff, spec_max;\n"+
				"uniform vec3 diff_color, spec_color, fog_color;\n"+
				"varying vec2 out_texture_coordinate;\n"+
				"varying vec3 N;\n"+
				"varying vec4 out_position;\n"+
				"varying vec3 v;\n"+
				
				"float unpack(sampler2D _sampler, vec2 _uv)\n"+
				"{\n"+
				"	vec4 packedZValue = texture2D(_sampler, _uv);\n"+
				"	const vec4 bitShifts = vec4(\n"+
				"		1.0 / (256.0 * 256.0 * 256.0),\n"+
				"		1.0 / (256.0 * 256.0),\n"+
				"		1.0 / 256.0,\n"+
				"		1\n"+
				"	);\n"+
				"	return dot(packedZValue , bitShifts);\n"+
				"}\n"+
				
				"float get_shadow_model(vec4 _shadow_coords, sampler2D _sampler, vec3 _light){\n"+
				
				"	float zz = 0.0, zzz = 0.0;\n"+
				"	float sh = 1.0;\n"+
				"	if(_shadow_coords.w > 0.0){\n"+
				"		float uu = ((_shadow_coords.x / _shadow_coords.w) + 1.0) * 0.5;\n"+
				"		float vv = ((_shadow_coords.y / _shadow_coords.w) + 1.0) * 0.5;\n"+
				"		if((uu > 0.0) && (uu < 1.0) && (vv > 0.0) && (vv < 1.0)){\n"+
				"			vec3 L = normalize(_light - v);"+
				"			float bias = 0.005; float new_bias = clamp(bias * tan(acos(dot(N, L))), 0.0, bias * 2.0);"+
				"			zzz = (_shadow_coords.z / _shadow_coords.w) - new_bias;\n"+
				"			float sh_diff = (1.0 - min_diff) / 12.0;"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_1);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_2);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_3);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_4);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_5);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_6);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_7);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_8);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_9);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_10);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_11);if(zz < zzz){	sh -= sh_diff;}"+
				"zz = unpack(_sampler, vec2(uu, vv) + poisson_disk_12);if(zz < zzz){	sh -= sh_diff;}"+
				"		}\n"+
				"	}\n"+
				"	return sh;\n"+
				"}\n"+
				
				"float get_shadow_road(vec4 _shadow_coords, sampler2D _sampler){\n"+
				"	float zz = 0.0, zzz = 0.0;\n"+
				"	float _shadow = 1.0;\n"+
				"	if(_shadow_coords.w > 0.0){\n"+
				"		float uu = ((_shadow_coords.x / _shadow_coords.w) + 1.0) / 2.0;\n"+
				"		float vv = ((_shadow_coords.y / _shadow_coords.w) + 1.0) / 2.0;\n"+
				"		if((uu > 0.0) && (uu < 1.0) && (vv > 0.0) && (vv < 1.0)){\n"+
				"			zz = unpack(_sampler, vec2(uu, vv));\n"+
				"			zzz = _shadow_coords.z / _shadow_coords.w;\n"+
				"			if(zz < zzz - 0.005) _shadow = min_diff;\n"+
				"		}\n"+
				"	}\n"+
				"	return _shadow;\n"+
				"}\n"+
				
				"void main(){\n"+
				"	float fog_factor = clamp(abs(out_position.z) / (128.0 * fog_mul), 0.0, 1.0);\n"+
				"	vec4 _t1 = texture2D(sampler_texture_1, vec2(out_texture_coordinate.x, out_texture_coordinate.y - from_y));\n"+
				"	vec4 _t2 = texture2D(sampler_texture_2, vec2(out_texture_coordinate.x, out_texture_coordinate.y - from_y));\n"+
				"	float _a = (_t1.a * opacity) + (_t2.a * (1.0 - opacity));\n"+
				"	gl_FragColor = _t1 * opacity * (1.0 - fog_factor);\n"+
				"	gl_FragColor += _t2 * (1.0 - opacity) * (1.0 - fog_factor);\n"+
				light_v+
				road_shadows;
			break;
			// An enum value with no case gets an empty string rather than the tail without its
			// opening part.
			default:
				return result;
		}
		// This tail is shared by both cases and relies on the fog_factor and _a they declare in
		// main. Fog colour is added to rgb only, since the alpha component is 0. rgb is then
		// divided by _a + 0.01 and clamped to [0, 1]. With _a 0.5 the colour is scaled by about
		// 1.96, with _a 1 by about 0.99, and the 0.01 keeps _a 0 from dividing by zero. The final
		// alpha is _a * alpha.
		return result + 
				"	gl_FragColor += vec4(fog_color, 0.0) * fog_factor;\n"+
				
				"	gl_FragColor.rgb = clamp(gl_FragColor.rgb / (_a+0.01), vec3(0.0, 0.0, 0.0), vec3(1.0, 1.0, 1.0));\n"+
				"	gl_FragColor.a = _a * alpha;\n"+
				"}\n";
	}
}
