#!/bin/bash
# Makes the backend stand-in's media (stubs/backend/media) with ffmpeg. Run once; the output is
# committed. Every file is small and in the format the app expects: mp4 (H.264/AAC), mp3, jpg/png,
# and for each template the zip that TemplatePreviewActivity unzips into "ae" and
# VideoEditorActivity reads: <code>/overlay.mp4 (colour left half, alpha right half), audio.mp3,
# template.json ("elements"), res/data.json (Lottie; its image assets are the editable slots) and
# res/images/.
set -e
cd "$(dirname "$0")/media"
ff() { ffmpeg -hide_banner -loglevel error -y "$@"; }
img() { ff -f lavfi -i "color=c=$2:s=$3" -frames:v 1 -q:v 6 "$1"; }
mp3() { ff -f lavfi -i "sine=frequency=$2:duration=$3" -ac 1 -b:a 32k "$1"; }
mp4() { ff -f lavfi -i "testsrc2=s=$2:r=10:d=$3" -f lavfi -i "sine=frequency=$4:duration=$3" \
    -vf "drawbox=c=$5@0.6:t=fill:w=iw/2:h=ih/2" -c:v libx264 -preset veryslow -crf 40 -pix_fmt yuv420p \
    -c:a aac -b:a 16k -ac 1 -movflags +faststart "$1"; }

mkdir -p templates videos images quote_bg music banners categories
img profile.jpg orange 64x64

# Templates: design A has two image slots, design B three. Each slot image is 180x320.
design() { # dir code slots colour
  local d=$1/$2; mkdir -p "$d/res/images"
  ff -f lavfi -i "color=c=$4:s=180x320:r=15:d=2" -f lavfi -i "color=c=black:s=180x320:r=15:d=2" \
     -filter_complex "[0]drawbox=x=0:y=0:w=180:h=320:c=white:t=12,drawtext=text='$2':x=8:y=20:fontcolor=white:fontsize=14[c];[1]drawbox=x=0:y=0:w=180:h=320:c=white:t=12,drawbox=x=0:y=0:w=180:h=48:c=white:t=fill[a];[c][a]hstack" \
     -c:v libx264 -preset veryslow -crf 38 -pix_fmt yuv420p "$d/overlay.mp4"
  mp3 "$d/audio.mp3" 440 2
  local assets="" layers="" elements="" i
  for ((i = 0; i < $3; i++)); do
    img "$d/res/images/img_$i.png" "$(echo red green blue | cut -d' ' -f$((i + 1)))" 180x320
    [ $i -gt 0 ] && assets+="," && layers+="," && elements+=","
    assets+="{\"id\":\"image_$i\",\"w\":180,\"h\":320,\"u\":\"images/\",\"p\":\"img_$i.png\",\"e\":0}"
    local s=$((i * 30 / $3)) e=$(((i + 1) * 30 / $3))
    layers+="{\"ddd\":0,\"ind\":$((i + 1)),\"ty\":2,\"nm\":\"img_$i\",\"refId\":\"image_$i\",\"sr\":1,\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[90,160,0]},\"a\":{\"a\":0,\"k\":[90,160,0]},\"s\":{\"a\":1,\"k\":[{\"t\":$s,\"s\":[100,100,100]},{\"t\":$e,\"s\":[110,110,100]}]}},\"ao\":0,\"ip\":$s,\"op\":$e,\"st\":0,\"bm\":0}"
    elements+="{\"key\":\"image_$i\",\"editable\":1,\"image\":\"res/images/img_$i.png\",\"size\":[180,320]}"
  done
  echo "{\"v\":\"5.7.4\",\"fr\":15,\"ip\":0,\"op\":30,\"w\":180,\"h\":320,\"nm\":\"$2\",\"ddd\":0,\"assets\":[$assets],\"layers\":[$layers]}" > "$d/res/data.json"
  echo "{\"name\":\"$2\",\"elements\":[$elements]}" > "$d/template.json"
}
tmp=$(mktemp -d)
n=0
for t in happy_birthday:2:purple love_forever:3:deeppink birthday_party:3:teal love_story:2:crimson best_friends:2:navy sunset_memories:3:darkorange; do
  IFS=: read code slots colour <<< "$t"
  design "$tmp" "$code" "$slots" "$colour"
  (cd "$tmp" && rm -f "$OLDPWD/templates/$code.zip" && zip -q -r -X "$OLDPWD/templates/$code.zip" "$code")
  n=$((n + 1))
  mp4 "templates/${code}_preview.mp4" 120x214 2 $((300 + n * 50)) "$colour"
  img "templates/${code}_thumb.jpg" "$colour" 120x214
done
rm -rf "$tmp"

# Video statuses, image statuses, quote backgrounds, music, banners, category icons.
for v in 101:red 102:blue 103:green 104:yellow 105:magenta; do
  IFS=: read id c <<< "$v"
  mp4 "videos/$id.mp4" 120x214 2 $((id * 4)) "$c"
  img "videos/${id}_thumb.jpg" "$c" 120x214
done
for v in 201:salmon 202:skyblue 203:khaki 204:plum 205:lightgreen; do
  IFS=: read id c <<< "$v"; img "images/$id.jpg" "$c" 240x320
done
for v in 1:lavender 2:wheat 3:lightcyan; do IFS=: read id c <<< "$v"; img "quote_bg/bg$id.jpg" "$c" 320x320; done
for v in 401:330 402:392 403:523 404:659; do IFS=: read id f <<< "$v"; mp3 "music/$id.mp3" "$f" 3; done
for v in 1:indigo 2:tomato 3:seagreen 4:goldenrod 5:slategray; do IFS=: read id c <<< "$v"; img "banners/banner$id.jpg" "$c" 320x160; done
for v in 1:pink 2:red 3:skyblue 11:rosybrown 12:steelblue 21:gold 22:coral 31:olive 32:orchid 41:firebrick 42:darkviolet; do
  IFS=: read id c <<< "$v"; img "categories/$id.png" "$c" 64x64
done
cat > banners/offer.html <<'HTML'
<!DOCTYPE html><html><head><title>Offer</title></head><body><h1>New templates every week</h1></body></html>
HTML
