// Stand-in for the native engine "phys" (the game's physics and render engine, not rebuilt here):
// it keeps one scene's state for the Java side (the level's strings and asset lists, the textures
// and models handed to it, the targets, the balls in flight and the camera) and draws nothing.
#include <jni.h>

#include <cmath>
#include <cstdio>
#include <cstdlib>
#include <map>
#include <string>
#include <vector>

namespace {

struct Vec { float x, y, z; };
struct Quat { float x, y, z, w; };
struct Asset { std::string file, options; };
struct Target { Vec position; float radius; bool lose, down; };
struct Ball { Vec position, velocity; };
typedef std::map<std::string, std::string> Attributes;

const float GRAVITY = 9.81f;

Attributes levelStrings;
std::vector<Asset> textureAssets, modelAssets;
std::map<std::string, int> textureIds;
std::map<std::string, std::vector<jbyte> > models;
std::map<std::string, float> smoothingAngles;
std::vector<jbyte> particleSystems;
std::vector<Target> targets;
std::vector<Ball> balls;
int skyBoxEnabled, floorVisible;

Vec cameraPosition;
Quat cameraRotation;   // turns the camera's own axes into the world's
float projection[16];  // OpenGL column order, from the camera's own axes to clip space
bool modifyView, modifyProj;  // the view and the projection come from the AR tracker
float worldTurn;       // addRotation's turn of the world under a tracked view

// --- small vector and quaternion helpers ---

Vec add(Vec a, Vec b) { Vec r = { a.x + b.x, a.y + b.y, a.z + b.z }; return r; }
Vec sub(Vec a, Vec b) { Vec r = { a.x - b.x, a.y - b.y, a.z - b.z }; return r; }
Vec scale(Vec a, float s) { Vec r = { a.x * s, a.y * s, a.z * s }; return r; }
float length(Vec a) { return std::sqrt(a.x * a.x + a.y * a.y + a.z * a.z); }

Quat multiply(Quat a, Quat b) {
    Quat r = { a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
               a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
               a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
               a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z };
    return r;
}

Quat normalized(Quat q) {
    float n = std::sqrt(q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w);
    if (n == 0) { Quat identity = { 0, 0, 0, 1 }; return identity; }
    Quat r = { q.x / n, q.y / n, q.z / n, q.w / n };
    return r;
}

Quat aroundY(float angle) {
    Quat r = { 0, std::sin(angle / 2), 0, std::cos(angle / 2) };
    return r;
}

Vec rotate(Quat q, Vec v) {
    Quat p = { v.x, v.y, v.z, 0 };
    Quat conjugate = { -q.x, -q.y, -q.z, q.w };
    Quat r = multiply(multiply(q, p), conjugate);
    Vec out = { r.x, r.y, r.z };
    return out;
}

// The rotation whose matrix has these rows (a world-to-camera rotation) inverted: camera to world.
Quat fromRows(const float r[3][3]) {
    // The matrix of the quaternion is the transpose of r.
    float m[3][3] = { { r[0][0], r[1][0], r[2][0] }, { r[0][1], r[1][1], r[2][1] }, { r[0][2], r[1][2], r[2][2] } };
    float trace = m[0][0] + m[1][1] + m[2][2];
    Quat q;
    if (trace > 0) {
        float s = std::sqrt(trace + 1) * 2;
        q.w = s / 4; q.x = (m[2][1] - m[1][2]) / s; q.y = (m[0][2] - m[2][0]) / s; q.z = (m[1][0] - m[0][1]) / s;
    } else if (m[0][0] > m[1][1] && m[0][0] > m[2][2]) {
        float s = std::sqrt(1 + m[0][0] - m[1][1] - m[2][2]) * 2;
        q.w = (m[2][1] - m[1][2]) / s; q.x = s / 4; q.y = (m[0][1] + m[1][0]) / s; q.z = (m[0][2] + m[2][0]) / s;
    } else if (m[1][1] > m[2][2]) {
        float s = std::sqrt(1 + m[1][1] - m[0][0] - m[2][2]) * 2;
        q.w = (m[0][2] - m[2][0]) / s; q.x = (m[0][1] + m[1][0]) / s; q.y = s / 4; q.z = (m[1][2] + m[2][1]) / s;
    } else {
        float s = std::sqrt(1 + m[2][2] - m[0][0] - m[1][1]) * 2;
        q.w = (m[1][0] - m[0][1]) / s; q.x = (m[0][2] + m[2][0]) / s; q.y = (m[1][2] + m[2][1]) / s; q.z = s / 4;
    }
    return normalized(q);
}

Quat towards(Quat from, Quat to, float f) {
    if (from.x * to.x + from.y * to.y + from.z * to.z + from.w * to.w < 0) { Quat n = { -to.x, -to.y, -to.z, -to.w }; to = n; }
    Quat r = { from.x + (to.x - from.x) * f, from.y + (to.y - from.y) * f, from.z + (to.z - from.z) * f, from.w + (to.w - from.w) * f };
    return normalized(r);
}

// Eye coordinates are the camera's own axes: OpenGL's (looking down -Z) by touch, the device
// camera's (x right, y down, looking down +Z) under a tracked view; the projection matches them.
Vec toEye(Vec world) {
    Quat inverse = { -cameraRotation.x, -cameraRotation.y, -cameraRotation.z, cameraRotation.w };
    return rotate(inverse, sub(world, cameraPosition));
}

Vec fromEye(Vec eye) {
    return rotate(cameraRotation, eye);
}

// --- JNI helpers ---

float field(JNIEnv* env, jobject o, const char* name) {
    return env->GetFloatField(o, env->GetFieldID(env->GetObjectClass(o), name, "F"));
}

void setField(JNIEnv* env, jobject o, const char* name, float value) {
    env->SetFloatField(o, env->GetFieldID(env->GetObjectClass(o), name, "F"), value);
}

Vec getVec(JNIEnv* env, jobject o) {
    Vec v = { field(env, o, "x"), field(env, o, "y"), field(env, o, "z") };
    return v;
}

void setVec(JNIEnv* env, jobject o, Vec v) {
    setField(env, o, "x", v.x);
    setField(env, o, "y", v.y);
    setField(env, o, "z", v.z);
}

Quat getQuat(JNIEnv* env, jobject o) {
    Quat q = { field(env, o, "x"), field(env, o, "y"), field(env, o, "z"), field(env, o, "w") };
    return q;
}

void setQuat(JNIEnv* env, jobject o, Quat q) {
    setField(env, o, "x", q.x);
    setField(env, o, "y", q.y);
    setField(env, o, "z", q.z);
    setField(env, o, "w", q.w);
}

std::string getString(JNIEnv* env, jstring s) {
    if (s == NULL) return "";
    const char* chars = env->GetStringUTFChars(s, NULL);
    std::string result(chars);
    env->ReleaseStringUTFChars(s, chars);
    return result;
}

std::vector<jbyte> getBytes(JNIEnv* env, jbyteArray array) {
    std::vector<jbyte> bytes;
    if (array == NULL) return bytes;
    bytes.resize(env->GetArrayLength(array));
    if (!bytes.empty()) env->GetByteArrayRegion(array, 0, (jsize) bytes.size(), &bytes[0]);
    return bytes;
}

// --- the level file: XML elements with attributes, read one element at a time ---

std::string unescape(const std::string& s) {
    static const char* names[] = { "&lt;", "&gt;", "&quot;", "&apos;", "&amp;" };
    static const char* chars[] = { "<", ">", "\"", "'", "&" };
    std::string out;
    for (size_t i = 0; i < s.size(); i++) {
        bool replaced = false;
        for (int k = 0; k < 5 && s[i] == '&'; k++) {
            size_t n = std::string(names[k]).size();
            if (s.compare(i, n, names[k]) == 0) { out += chars[k]; i += n - 1; replaced = true; break; }
        }
        if (!replaced) out += s[i];
    }
    return out;
}

template <class Visitor>
void readElements(const std::vector<jbyte>& bytes, Visitor visit) {
    std::string xml(bytes.begin(), bytes.end());
    size_t i = 0;
    while ((i = xml.find('<', i)) != std::string::npos) {
        i++;
        if (xml.compare(i, 3, "!--") == 0) { i = xml.find("-->", i); continue; }
        if (i >= xml.size() || xml[i] == '?' || xml[i] == '!' || xml[i] == '/') { i = xml.find('>', i); continue; }
        size_t end = xml.find_first_of(" \t\r\n/>", i);
        if (end == std::string::npos) return;
        std::string name = xml.substr(i, end - i);
        Attributes attributes;
        i = end;
        while (true) {
            i = xml.find_first_not_of(" \t\r\n", i);
            if (i == std::string::npos || xml[i] == '/' || xml[i] == '>') break;
            size_t equals = xml.find('=', i);
            if (equals == std::string::npos) return;
            std::string key = xml.substr(i, xml.find_last_not_of(" \t\r\n", equals - 1) + 1 - i);
            size_t open = xml.find_first_of("\"'", equals);
            if (open == std::string::npos) return;
            size_t close = xml.find(xml[open], open + 1);
            if (close == std::string::npos) return;
            attributes[key] = unescape(xml.substr(open + 1, close - open - 1));
            i = close + 1;
        }
        visit(name, attributes);
    }
}

Vec parseVec(const std::string& s) {
    Vec v = { 0, 0, 0 };
    std::sscanf(s.c_str(), "%f %f %f", &v.x, &v.y, &v.z);
    return v;
}

struct AssetLister {
    void operator()(const std::string& name, Attributes& a) {
        Asset asset = { a["file"], a["options"] };
        if (name == "texture") textureAssets.push_back(asset);
        if (name == "model") modelAssets.push_back(asset);
    }
};

struct LevelReader {
    bool sceneRead;
    void operator()(const std::string& name, Attributes& a) {
        if (name == "scene" && !sceneRead) { levelStrings = a; sceneRead = true; }
        if (name == "target") {
            Target t = { parseVec(a["position"]), (float) std::atof(a["radius"].c_str()), a["lose"] == "1", false };
            targets.push_back(t);
        }
    }
};

void clearLevel() {
    levelStrings.clear();
    targets.clear();
    balls.clear();
}

void step(float dt) {
    for (size_t b = 0; b < balls.size(); b++) {
        Ball& ball = balls[b];
        ball.velocity.y -= GRAVITY * dt;
        ball.position = add(ball.position, scale(ball.velocity, dt));
        for (size_t t = 0; t < targets.size(); t++)
            if (!targets[t].down && length(sub(ball.position, targets[t].position)) <= targets[t].radius)
                targets[t].down = true;
    }
}

jstring asset(JNIEnv* env, const std::vector<Asset>& list, int index, bool options) {
    if (index < 0 || index >= (int) list.size()) return env->NewStringUTF("");
    return env->NewStringUTF((options ? list[index].options : list[index].file).c_str());
}

}  // namespace

extern "C" {

// --- com.valnezo.phys.Scene ---

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Scene_initScene(JNIEnv*, jobject) {
    clearLevel();
    textureAssets.clear();
    modelAssets.clear();
    textureIds.clear();
    models.clear();
    smoothingAngles.clear();
    particleSystems.clear();
    skyBoxEnabled = floorVisible = 0;
    Vec origin = { 0, 0, 0 };
    Quat identity = { 0, 0, 0, 1 };
    cameraPosition = origin;
    cameraRotation = identity;
    modifyView = modifyProj = false;
    worldTurn = 0;
    for (int i = 0; i < 16; i++) projection[i] = (i % 5 == 0) ? 1.0f : 0.0f;
    return 0;
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Scene_loadAssetsForScene(JNIEnv* env, jobject, jbyteArray buffer) {
    textureAssets.clear();
    modelAssets.clear();
    readElements(getBytes(env, buffer), AssetLister());
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Scene_loadScene(JNIEnv* env, jobject, jbyteArray buffer) {
    clearLevel();
    LevelReader reader = { false };
    readElements(getBytes(env, buffer), reader);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Scene_getTexturesAssetsCount(JNIEnv*, jobject) {
    return (jint) textureAssets.size();
}

JNIEXPORT jstring JNICALL Java_com_valnezo_phys_Scene_getTextureAsset(JNIEnv* env, jobject, jint index) {
    return asset(env, textureAssets, index, false);
}

JNIEXPORT jstring JNICALL Java_com_valnezo_phys_Scene_getTextureAssetOptions(JNIEnv* env, jobject, jint index) {
    return asset(env, textureAssets, index, true);
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Scene_getModelsAssetsCount(JNIEnv*, jobject) {
    return (jint) modelAssets.size();
}

JNIEXPORT jstring JNICALL Java_com_valnezo_phys_Scene_getModelAsset(JNIEnv* env, jobject, jint index) {
    return asset(env, modelAssets, index, false);
}

JNIEXPORT jstring JNICALL Java_com_valnezo_phys_Scene_getModelAssetOptions(JNIEnv* env, jobject, jint index) {
    return asset(env, modelAssets, index, true);
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Scene_loadModel(JNIEnv* env, jobject, jstring name, jbyteArray buffer) {
    models[getString(env, name)] = getBytes(env, buffer);
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Scene_smoothModelNormals(JNIEnv* env, jobject, jstring name, jfloat angle) {
    smoothingAngles[getString(env, name)] = angle;
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Scene_parseParticleSystem(JNIEnv* env, jobject, jbyteArray buffer) {
    particleSystems = getBytes(env, buffer);
    return 0;
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Scene_addTextureId(JNIEnv* env, jobject, jstring name, jint id) {
    textureIds[getString(env, name)] = id;
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Scene_renderModel(JNIEnv* env, jobject, jstring name) {
    return models.count(getString(env, name)) ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Scene_renderScene(JNIEnv*, jobject) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Scene_updateScene(JNIEnv*, jobject, jfloat dt) {
    for (float left = dt; left > 0; left -= 0.01f)
        step(left < 0.01f ? left : 0.01f);
    for (size_t b = 0; b < balls.size(); b++)
        if (balls[b].position.y < -100) balls.erase(balls.begin() + b--);
    return 0;
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Scene_cleanup(JNIEnv*, jobject) {
    clearLevel();
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Scene_setSkyBoxEnabled(JNIEnv*, jobject, jint enabled) {
    skyBoxEnabled = enabled;
}

// --- com.valnezo.slinggame.game.SlingGameScene ---

JNIEXPORT jstring JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_getString(JNIEnv* env, jobject, jstring name) {
    Attributes::iterator found = levelStrings.find(getString(env, name));
    return env->NewStringUTF(found == levelStrings.end() ? "" : found->second.c_str());
}

JNIEXPORT jint JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_isWin(JNIEnv*, jobject) {
    int standing = 0, toHit = 0;
    for (size_t t = 0; t < targets.size(); t++)
        if (!targets[t].lose) { toHit++; if (!targets[t].down) standing++; }
    return toHit > 0 && standing == 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_isLoose(JNIEnv*, jobject) {
    for (size_t t = 0; t < targets.size(); t++)
        if (targets[t].lose && targets[t].down) return 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_isWinActionActive(JNIEnv*, jobject) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_isLooseActionActive(JNIEnv*, jobject) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_initObjectsMovements(JNIEnv*, jobject) {
}

JNIEXPORT void JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_updateObjectsMovements(JNIEnv*, jobject, jfloat) {
}

JNIEXPORT void JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_setFloorVisible(JNIEnv*, jobject, jint visible) {
    floorVisible = visible;
}

JNIEXPORT jint JNICALL Java_com_valnezo_slinggame_game_SlingGameScene_renderAllowedAreas(JNIEnv*, jobject) {
    return 0;
}

// --- com.valnezo.slinggame.game.SlingGame ---

// velocity is the impulse the engine applies, so the ball leaves at velocity / mass.
JNIEXPORT void JNICALL Java_com_valnezo_slinggame_game_SlingGame_fireNative(JNIEnv* env, jobject, jobject position,
        jobject velocity, jstring, jfloat, jfloat mass, jfloat, jstring, jint, jobject, jobject) {
    Ball ball = { getVec(env, position), scale(getVec(env, velocity), 1.0f / mass) };
    balls.push_back(ball);
}

// --- com.valnezo.phys.Camera ---

JNIEXPORT void JNICALL Java_com_valnezo_phys_Camera_getPositionNative(JNIEnv* env, jobject, jobject out) {
    setVec(env, out, cameraPosition);
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Camera_setPositionNative(JNIEnv* env, jobject, jobject position) {
    cameraPosition = getVec(env, position);
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Camera_getRotationNative(JNIEnv* env, jobject, jobject out) {
    setQuat(env, out, cameraRotation);
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Camera_setRotationNative(JNIEnv* env, jobject, jobject rotation) {
    cameraRotation = normalized(getQuat(env, rotation));
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Camera_move(JNIEnv* env, jobject, jobject v, jobject q) {
    cameraPosition = add(cameraPosition, rotate(cameraRotation, getVec(env, v)));
    cameraRotation = normalized(multiply(cameraRotation, getQuat(env, q)));
    return 0;
}

JNIEXPORT void JNICALL Java_com_valnezo_phys_Camera_addRotationNative(JNIEnv*, jobject, jfloat angle) {
    if (modifyView)
        worldTurn += angle;
    else
        cameraRotation = normalized(multiply(aroundY(angle), cameraRotation));
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Camera_setModifyMatrix(JNIEnv*, jobject, jboolean view, jboolean proj) {
    modifyView = view;
    modifyProj = proj;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Camera_setProjMatrixFromOpenGL(JNIEnv* env, jobject, jfloatArray matrix) {
    if (modifyProj) env->GetFloatArrayRegion(matrix, 0, 16, projection);
    return 0;
}

// The tracker's modelview (marker to device camera, OpenGL column order) with the marker's Z-up
// plane turned to the world's Y-up and the world turned by addRotation; the camera moves from its
// pose toward the one this view gives by the factor.
JNIEXPORT jint JNICALL Java_com_valnezo_phys_Camera_setViewMatrixFromRotatedOpenGLSmooth(JNIEnv* env, jobject, jfloatArray matrix, jfloat factor) {
    if (!modifyView) return 0;
    float m[16];
    env->GetFloatArrayRegion(matrix, 0, 16, m);
    // World (x, y, z) is marker (x, -z, y), turned by worldTurn about the world's vertical.
    float c = std::cos(worldTurn), s = std::sin(worldTurn);
    float worldToMarker[3][3] = { { c, 0, s }, { s, 0, -c }, { 0, 1, 0 } };
    float rows[3][3];
    for (int r = 0; r < 3; r++)
        for (int k = 0; k < 3; k++)
            rows[r][k] = m[r] * worldToMarker[0][k] + m[4 + r] * worldToMarker[1][k] + m[8 + r] * worldToMarker[2][k];
    float scaleFactor = std::sqrt(rows[0][0] * rows[0][0] + rows[1][0] * rows[1][0] + rows[2][0] * rows[2][0]);
    Vec position = { 0, 0, 0 };
    for (int r = 0; r < 3; r++) {
        for (int k = 0; k < 3; k++) rows[r][k] /= scaleFactor;
        // position = -R^T t / scale
        position.x -= rows[r][0] * m[12 + r] / scaleFactor;
        position.y -= rows[r][1] * m[12 + r] / scaleFactor;
        position.z -= rows[r][2] * m[12 + r] / scaleFactor;
    }
    if (factor > 1) factor = 1;
    cameraPosition = add(cameraPosition, scale(sub(position, cameraPosition), factor));
    cameraRotation = towards(cameraRotation, fromRows(rows), factor);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_valnezo_phys_Camera_setProjMatrixFromViewportSize(JNIEnv*, jobject, jint width, jint height, jfloat fovDegrees) {
    const float near = 0.1f, far = 1000.0f;
    float f = 1.0f / std::tan(fovDegrees * 3.14159265f / 360.0f);
    for (int i = 0; i < 16; i++) projection[i] = 0;
    projection[0] = f * height / width;
    projection[5] = f;
    projection[10] = (far + near) / (near - far);
    projection[11] = -1;
    projection[14] = 2 * far * near / (near - far);
    return 0;
}

// The unit world direction of the ray through pixel (x, y), counted from the bottom left.
JNIEXPORT void JNICALL Java_com_valnezo_phys_Camera_getCameraRay(JNIEnv* env, jobject, jfloat x, jfloat y,
        jfloat, jfloat, jfloat width, jfloat height, jobject out) {
    // For a perspective projection (w = projection[11] * z, with projection[11] 1 or -1) the eye
    // direction whose z is projection[11] shows at (nx, ny).
    float nx = 2 * x / width - 1, ny = 2 * y / height - 1, dz = projection[11];
    Vec eye = { (nx - projection[8] * dz) / projection[0], (ny - projection[9] * dz) / projection[5], dz };
    Vec world = fromEye(eye);
    setVec(env, out, scale(world, 1.0f / length(world)));
}

// The pixel where a world point shows, its z the depth from 0 (near) to 1 (far).
JNIEXPORT void JNICALL Java_com_valnezo_phys_Camera_getProjectedPosition(JNIEnv* env, jobject, jobject point,
        jfloat x, jfloat y, jfloat width, jfloat height, jobject out) {
    Vec e = toEye(getVec(env, point));
    const float* p = projection;
    float cx = p[0] * e.x + p[4] * e.y + p[8] * e.z + p[12];
    float cy = p[1] * e.x + p[5] * e.y + p[9] * e.z + p[13];
    float cz = p[2] * e.x + p[6] * e.y + p[10] * e.z + p[14];
    float cw = p[3] * e.x + p[7] * e.y + p[11] * e.z + p[15];
    Vec pixel = { x + (cx / cw + 1) / 2 * width, y + (cy / cw + 1) / 2 * height, (cz / cw + 1) / 2 };
    setVec(env, out, pixel);
}

}  // extern "C"
